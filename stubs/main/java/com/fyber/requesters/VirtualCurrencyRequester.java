// Stand-in for the Fyber SDK: asks the currency server for the coins earned since the last request.
// The server is this class: a watched video credits it, and it answers only while the device is online.
package com.fyber.requesters;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;

public class VirtualCurrencyRequester {
	private static double unclaimedCoins = 0;

	private final VirtualCurrencyCallback callback;

	private VirtualCurrencyRequester(VirtualCurrencyCallback callback) {
		this.callback = callback;
	}

	public static VirtualCurrencyRequester create(VirtualCurrencyCallback callback) {
		return new VirtualCurrencyRequester(callback);
	}

	static synchronized void credit(double coins) {
		unclaimedCoins += coins;
	}

	static boolean isOnline(Context context) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	void request(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!isOnline(context)) {
					callback.onError(new VirtualCurrencyErrorResponse("No internet connection"));
					return;
				}
				double delta;
				synchronized (VirtualCurrencyRequester.class) {
					delta = unclaimedCoins;
					unclaimedCoins = 0;
				}
				callback.onSuccess(new VirtualCurrencyResponse(delta));
			}
		});
	}
}
