// Stand-in for the Fyber SDK's video player: the placeholder video plays through at once, the
// currency server is credited with its coins, and the attached currency requester asks for them.
package com.fyber.requesters;

import android.app.Activity;
import android.os.Bundle;

import com.fyber.ads.AdFormat;
import com.fyber.utils.FyberLogger;

public class VideoPlayerActivity extends Activity {
	// the coins that one rewarded video earns
	static final double COINS_PER_VIDEO = 5;
	static VirtualCurrencyRequester currencyRequester = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FyberLogger.d("VideoPlayerActivity", "played: " + AdFormat.fromIntent(getIntent()));
		VirtualCurrencyRequester.credit(COINS_PER_VIDEO);
		setResult(RESULT_OK);
		finish();
		if (currencyRequester != null) {
			currencyRequester.request(getApplicationContext());
		}
	}
}
