// Stand-in for Google's mobile ads SDK (AdMob): a rewarded video ad with a placeholder video.
// It loads while the device is online; showing it plays through at once and gives the ad unit's reward.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	private static final String TAG = "RewardedVideoAd";
	// the reward that the ad unit is set up with
	private static final String REWARD_TYPE = "coins";
	private static final int REWARD_AMOUNT = 10;

	private final Context context;
	private RewardedVideoAdListener listener;
	private boolean loaded = false;

	public RewardedVideoAd(Context context) {
		this.context = context;
	}

	public void setRewardedVideoAdListener(RewardedVideoAdListener rewardedVideoAdListener) {
		listener = rewardedVideoAdListener;
	}

	public void loadAd(final String adUnitId, AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				if (network != null && network.isConnected()) {
					Log.d(TAG, "loaded: " + adUnitId);
					loaded = true;
					listener.onRewardedVideoAdLoaded();
				} else {
					listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		listener.onRewardedVideoAdOpened();
		listener.onRewardedVideoStarted();
		listener.onRewarded(new RewardItem() {
			@Override
			public String getType() {
				return REWARD_TYPE;
			}

			@Override
			public int getAmount() {
				return REWARD_AMOUNT;
			}
		});
		listener.onRewardedVideoAdClosed();
	}
}
