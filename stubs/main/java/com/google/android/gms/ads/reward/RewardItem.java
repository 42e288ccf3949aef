// Stand-in for Google's mobile ads SDK (AdMob): the reward that a rewarded video gives.
package com.google.android.gms.ads.reward;

public interface RewardItem {
	String getType();

	int getAmount();
}
