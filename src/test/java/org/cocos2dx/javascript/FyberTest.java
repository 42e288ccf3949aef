/*
 * Robolectric tests of FyberHandler's rewarded video: requesting, showing, playing the started
 * player activity, and the request and currency events sent to the game, including offline
 * failures, no fill and the request code of each ad format.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fyber.ads.AdFormat;
import com.fyber.requesters.VideoPlayerActivity;

import org.SeldaNex.BrustalStreet.FyberHandler;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

public class FyberTest extends StartedApp {
	@Before
	public void start() {
		launch();
	}

	/** Requests a video, shows it and hands its intent to Android, as the game does; answers the request code. */
	private int watchVideo(String videoType, boolean onlineAfterShow) {
		FyberHandler.requestVideo();
		ShadowLooper.idleMainLooper();
		FyberHandler.showVideo(videoType);
		ShadowLooper.idleMainLooper();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// Going offline after the show but before the player runs makes the currency request fail.
		if (!onlineAfterShow) {
			goOffline();
		}
		// Building the player activity from the started intent plays the video as Android would.
		Robolectric.buildActivity(VideoPlayerActivity.class, started.intent).setup();
		ShadowLooper.idleMainLooper();
		return started.requestCode;
	}

	@Test
	public void requestShowAndReward() {
		// 10002 is the rewarded-video request code; a watched cp video brings 5.0 coins.
		assertEquals(10002, watchVideo("cp", true));
		assertEquals(Arrays.asList("dispatchEvent(FYBER_REQUEST_RESULT, {\"result\": 0})",
				"dispatchEvent(FYBER_CURRENCY_RESULT, {\"result\": 0, \"videoType\": \"cp\", \"deltaOfCoins\": 5.0})"), calls());
	}

	@Test
	public void currencyErrorSendsMinusOneAndCoinsComeWithNextAnswer() {
		// The online network is saved so the second half can restore it after watchVideo went
		// offline.
		NetworkInfo online = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		watchVideo("box", false);
		assertEquals("dispatchEvent(FYBER_CURRENCY_RESULT, {\"result\": -1, \"videoType\": \"box\", \"errorMsg\": \"No internet connection\"})", calls().get(1));

		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online);
		watchVideo("box", true);
		// The coins held back by the failure come with the next success: the second box answer
		// carries 10.0, and its events sit at indexes 2 and 3.
		assertEquals("dispatchEvent(FYBER_CURRENCY_RESULT, {\"result\": 0, \"videoType\": \"box\", \"deltaOfCoins\": 10.0})", calls().get(3));
	}

	@Test
	public void requestErrorAndNoFill() {
		goOffline();
		FyberHandler.requestVideo();
		ShadowLooper.idleMainLooper();
		// Called directly to act as a no-fill answer, which is sent as result -2.
		FyberHandler.getInstance().onAdNotAvailable(AdFormat.REWARDED_VIDEO);
		assertEquals(Arrays.asList("dispatchEvent(FYBER_REQUEST_RESULT, {\"result\": -1, \"errorMsg\": \"No internet connection\"})",
				"dispatchEvent(FYBER_REQUEST_RESULT, {\"result\": -2, \"errorMsg\": \"No ads available for the ad format: REWARDED_VIDEO\"})"), calls());
	}

	@Test
	public void requestCodeForEachFormat() {
		assertEquals(10002, FyberHandler.getRequestCode(AdFormat.REWARDED_VIDEO));
		assertEquals(10003, FyberHandler.getRequestCode(AdFormat.OFFER_WALL));
		assertEquals(10004, FyberHandler.getRequestCode(AdFormat.INTERSTITIAL));
	}
}
