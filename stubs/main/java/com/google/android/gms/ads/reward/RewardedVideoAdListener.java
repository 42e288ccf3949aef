// Stand-in for Google's mobile ads SDK (AdMob): what a rewarded video ad tells its owner, on the main thread.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
	void onRewarded(RewardItem reward);

	void onRewardedVideoAdLeftApplication();

	void onRewardedVideoAdClosed();

	void onRewardedVideoAdFailedToLoad(int errorCode);

	void onRewardedVideoAdLoaded();

	void onRewardedVideoAdOpened();

	void onRewardedVideoStarted();
}
