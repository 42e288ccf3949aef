// Stand-in for the Fyber SDK: the formats of its ads; an ad's intent tells its format.
package com.fyber.ads;

import android.content.Intent;

public enum AdFormat {
	REWARDED_VIDEO, OFFER_WALL, INTERSTITIAL;

	public static final String EXTRA_AD_FORMAT = "com.fyber.ads.AD_FORMAT";

	public static AdFormat fromIntent(Intent intent) {
		return valueOf(intent.getStringExtra(EXTRA_AD_FORMAT));
	}
}
