/*
 * Robolectric tests of the GoogleAdMob rewarded-video calls: each launches the app, drives loads
 * and shows, runs the main looper so posted work happens, and compares the event strings sent to
 * the game.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.SeldaNex.BrustalStreet.GoogleAdMob;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

public class AdMobTest extends StartedApp {
	@Before
	public void start() {
		launch();
	}

	@Test
	public void loadOnceThenShowGivesReward() {
		GoogleAdMob.loadGoogleRewardedVideoAd();
		// Two loads before idling still yield a single request result.
		GoogleAdMob.loadGoogleRewardedVideoAd();
		ShadowLooper.idleMainLooper();
		GoogleAdMob.showGoogleRewardedVideoAd("cp");
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("dispatchEvent(FYBER_REQUEST_RESULT, {\"result\": 0})",
				"dispatchEvent(FYBER_CURRENCY_RESULT, {\"result\": 0, \"videoType\": \"cp\", \"deltaOfCoins\": 10})"), calls());

		// the video was used up: showing again sends nothing
		GoogleAdMob.showGoogleRewardedVideoAd("cp");
		ShadowLooper.idleMainLooper();
		assertEquals(2, calls().size());
	}

	@Test
	public void showWithNothingLoadedIsSilentAndFailedLoadSendsError() {
		GoogleAdMob.showGoogleRewardedVideoAd("box");
		ShadowLooper.idleMainLooper();
		assertTrue(calls().isEmpty());

		goOffline();
		// Offline, the failed load reports through the currency event with result -1 and the type
		// of the last show, box.
		GoogleAdMob.loadGoogleRewardedVideoAd();
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("dispatchEvent(FYBER_CURRENCY_RESULT, {\"result\": -1, \"videoType\": \"box\", \"errorMsg\": \"2\"})"), calls());
	}
}
