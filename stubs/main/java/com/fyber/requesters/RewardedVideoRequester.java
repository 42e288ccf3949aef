// Stand-in for the Fyber SDK: asks for a rewarded video. Once the SDK is started and the device is
// online, the answer is an intent for the placeholder video player.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;

public class RewardedVideoRequester {
	private final RequestCallback callback;
	private VirtualCurrencyRequester currencyRequester = null;

	private RewardedVideoRequester(RequestCallback callback) {
		this.callback = callback;
	}

	public static RewardedVideoRequester create(RequestCallback callback) {
		return new RewardedVideoRequester(callback);
	}

	public RewardedVideoRequester withVirtualCurrencyRequester(VirtualCurrencyRequester requester) {
		currencyRequester = requester;
		return this;
	}

	public void request(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (Fyber.getSettings() == null) {
					callback.onRequestError(RequestError.SDK_NOT_STARTED);
				} else if (!VirtualCurrencyRequester.isOnline(context)) {
					callback.onRequestError(RequestError.CONNECTION_ERROR);
				} else {
					VideoPlayerActivity.currencyRequester = currencyRequester;
					callback.onAdAvailable(new Intent(context, VideoPlayerActivity.class)
							.putExtra(AdFormat.EXTRA_AD_FORMAT, AdFormat.REWARDED_VIDEO.name()));
				}
			}
		});
	}
}
