/*
 * Robolectric tests of the Facebook banner, native ad and app-event calls on AppActivity: ads are
 * loaded, shown, clicked and hidden with the main looper run in between, and the views in the
 * content frame, the events sent to the game and the AppEventsLogger lines are checked.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.ads.AdView;

import org.SeldaNex.BrustalStreet.R;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

public class FacebookTest extends StartedApp {
	@Before
	public void start() {
		launch();
	}

	/**
	 * Answers the first child of the content frame that is of the given type, or null when none
	 * is.
	 */
	private View shown(Class<?> type) {
		for (int i = 0; i < frame().getChildCount(); i++) {
			if (type.isInstance(frame().getChildAt(i))) {
				return frame().getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Collects the messages logged under the AppEventsLogger tag, in logging order.
	 */
	private static List<String> appEvents() {
		List<String> events = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEventsLogger")) {
			events.add(item.msg);
		}
		return events;
	}

	@Test
	public void bannerLoadsShowsHidesAndSendsClicks() {
		AppActivity.initFbBannerAd("banner_id", "test_device");
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("dispatchEvent(onAdLoaded, )"), calls());

		AppActivity.setFbAdViewVisibility("true", "banner");
		// Showing twice still logs a single impression.
		AppActivity.setFbAdViewVisibility("true", "banner");
		ShadowLooper.idleMainLooper();
		View banner = shown(AdView.class);
		banner.performClick();
		assertEquals(Arrays.asList("dispatchEvent(onAdLoaded, )", "dispatchEvent(onLoggingImpression, )",
				"dispatchEvent(onAdClicked, )"), calls());

		// Hidden, then reloaded: the banner leaves the frame and the reload sends a fourth event,
		// another onAdLoaded.
		AppActivity.setFbAdViewVisibility("false", "banner");
		AppActivity.loadFbAd("banner", "banner_id");
		ShadowLooper.idleMainLooper();
		assertEquals(null, shown(AdView.class));
		assertEquals("dispatchEvent(onAdLoaded, )", calls().get(3));
	}

	@Test
	public void bannerOfflineSendsError() {
		goOffline();
		// Offline, the load ends in adOnError and nothing else is sent.
		AppActivity.initFbBannerAd("banner_id", "null");
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("dispatchEvent(adOnError, )"), calls());
	}

	@Test
	public void nativeAdInflatesLayoutWithAdTextsAndSendsClicks() {
		AppActivity.initFbNativeAd("native_id", "null");
		ShadowLooper.idleMainLooper();
		AppActivity.setFbAdViewVisibility("true", "nativeAd");
		AppActivity.setFbAdViewVisibility("true", "nativeAd");
		ShadowLooper.idleMainLooper();
		TextView title = frame().findViewById(R.id.native_ad_title);
		Button action = frame().findViewById(R.id.native_ad_call_to_action);
		assertEquals("Placeholder ad", title.getText().toString());
		assertEquals("Ad placement native_id", ((TextView) frame().findViewById(R.id.native_ad_body)).getText().toString());
		assertEquals("Install", action.getText().toString());
		// Both the title and the action button take clicks, each sending its own onAdClicked.
		title.performClick();
		action.performClick();
		assertEquals(Arrays.asList("dispatchEvent(onAdLoaded, )", "dispatchEvent(onLoggingImpression, )",
				"dispatchEvent(onAdClicked, )", "dispatchEvent(onAdClicked, )"), calls());

		// Loading another placement removes the shown layout; showing again inflates it with the
		// new placement's texts.
		AppActivity.loadFbAd("nativeAd", "other_id");
		ShadowLooper.idleMainLooper();
		assertEquals(null, frame().findViewById(R.id.native_ad_title));
		AppActivity.setFbAdViewVisibility("true", "nativeAd");
		ShadowLooper.idleMainLooper();
		assertEquals("Ad placement other_id", ((TextView) frame().findViewById(R.id.native_ad_body)).getText().toString());
	}

	@Test
	public void nullPlacementDoesNothing() {
		// The string null as placement turns off both ad kinds: no events, and only the engine
		// view stays in the frame.
		AppActivity.initFbBannerAd("null", "null");
		AppActivity.initFbNativeAd("null", "null");
		AppActivity.setFbAdViewVisibility("true", "banner");
		AppActivity.setFbAdViewVisibility("true", "nativeAd");
		ShadowLooper.idleMainLooper();
		assertTrue(calls().isEmpty());
		assertEquals(1, frame().getChildCount());
	}

	@Test
	public void appEventsInTheirFourForms() {
		// The string null marks a missing part: a null name logs nothing, and a null value or
		// parameter list is left out. The list starts with the activation entry, the pairs
		// item=sword;count=2 are logged as count=2 item=sword, and the value 3 as 3.0.
		AppActivity.FBLogEvent("null", "1", "a=b");
		AppActivity.FBLogEvent("level_up", "null", "null");
		AppActivity.FBLogEvent("spend", "2.5", "null");
		AppActivity.FBLogEvent("buy", "null", "item=sword;count=2");
		AppActivity.FBLogEvent("win", "3", "mode=pvp");
		AppActivity.FBLogPurchase("4.99", "USD");
		assertEquals(Arrays.asList("activateApp: org.SeldaNex.BrustalStreet", "logEvent: level_up",
				"logEvent: spend valueToSum=2.5", "logEvent: buy count=2 item=sword",
				"logEvent: win valueToSum=3.0 mode=pvp", "logPurchase: 4.99 USD"), appEvents());
	}

	@Test
	public void malformedParametersAreSkipped() {
		AppActivity.FBLogEvent("buy", "null", "item=sword;broken");
		// The pair broken has no =, so it is skipped while item=sword is kept; index 1 passes over
		// the activation entry.
		assertEquals("logEvent: buy item=sword", appEvents().get(1));
	}
}
