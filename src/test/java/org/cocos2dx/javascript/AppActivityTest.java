/*
 * Robolectric tests of AppActivity's start-up and of the static helpers the game calls: the icon
 * asset copied into files, the engine view, orientation and screen-on flag, immersive mode, app
 * and device facts with their fallbacks, manifest values and network state.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import org.SeldaNex.BrustalStreet.FyberHandler;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

public class AppActivityTest extends StartedApp {
	/**
	 * The whole immersive flag set; tests compare the complete visibility value, so an extra or a
	 * missing flag fails.
	 */
	private static final int FULL_SCREEN = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN;

	@Before
	public void start() {
		launch();
	}

	@Test
	public void startCopiesIconShowsEngineViewInPortraitFullScreen() throws Exception {
		try (InputStream asset = activity.getAssets().open("icon.png")) {
			// The asset and the file of the same name in the files directory must match byte for
			// byte.
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(activity.getFilesDir(), "icon.png").toPath()));
		}
		assertTrue(frame().getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
		// The default start leaves the screen-on flag clear.
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertEquals(FULL_SCREEN, activity.getWindow().getDecorView().getSystemUiVisibility());
		// getContext answers the launched activity itself.
		assertEquals(activity, AppActivity.getContext());
	}

	@Test
	public void landscapeAndDebugEngineTurnsAndKeepsScreenOn() {
		// The switches are set before a second activity is built, since orientation and screen-on
		// are fixed while it is created.
		ShadowAppActivity.landScape = true;
		ShadowAppActivity.debug = true;
		AppActivity landscape = Robolectric.buildActivity(AppActivity.class).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, landscape.getRequestedOrientation());
		assertTrue((landscape.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void appAndDeviceFacts() {
		// With READ_PHONE_STATE granted, the ids come from the shadow TelephonyManager exactly as
		// set.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSubscriberId("310260000000001");
		shadowOf(telephony).setDeviceId("490154203237518");
		assertEquals("1.0", AppActivity.getAppVersionName());
		assertEquals(1, AppActivity.getAppVersionCode());
		assertEquals(Build.MODEL, AppActivity.getCurrentDeviceModel());
		assertEquals(Build.VERSION.RELEASE, AppActivity.getSystemVersion());
		assertEquals("310260000000001", AppActivity.getIMSI());
		assertEquals("490154203237518", AppActivity.getIMEI());
	}

	@Test
	public void imsiAndImeiFallBackToMacAddressAndAndroidId() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Here no telephony ids are set, so getIMSI falls back to the Wi-Fi MAC address and
		// getIMEI to ANDROID_ID.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi.getConnectionInfo()).setMacAddress("0a:1b:2c:3d:4e:5f");
		assertEquals("0a:1b:2c:3d:4e:5f", AppActivity.getIMSI());
		assertEquals("9774d56d682e549c", AppActivity.getIMEI());
	}

	@Test
	public void manifestSettingsAndMissingKey() {
		// Values come from the app's manifest settings; an unknown key gives the string 0 rather
		// than null.
		assertEquals("101", AppActivity.getSubChannel());
		assertEquals("2001", AppActivity.getClientId());
		assertEquals("2001", AppActivity.getCustomPropertiesByKey("clientId"));
		assertEquals("0", AppActivity.getCustomPropertiesByKey("noSuchKey"));
	}

	@Test
	public void networkStateFollowsActiveNetwork() {
		// Both classes read the same active network, so goOffline turns both to false.
		assertTrue(AppActivity.isNetworkAvailable());
		assertTrue(FyberHandler.isNetworkAvailable());
		goOffline();
		assertFalse(AppActivity.isNetworkAvailable());
		assertFalse(FyberHandler.isNetworkAvailable());
	}

	@Test
	public void fullScreenOnRequestOnFocusAndOnResume() {
		View decor = activity.getWindow().getDecorView();
		// Each block first clears the flags, so equality proves the step restored them: a request
		// posted to the main looper, focus gained but not focus lost, and onResume.
		decor.setSystemUiVisibility(0);
		AppActivity.setAndroidFullScreen();
		ShadowLooper.idleMainLooper();
		assertEquals(FULL_SCREEN, decor.getSystemUiVisibility());

		decor.setSystemUiVisibility(0);
		activity.onWindowFocusChanged(false);
		assertEquals(0, decor.getSystemUiVisibility());
		activity.onWindowFocusChanged(true);
		assertEquals(FULL_SCREEN, decor.getSystemUiVisibility());

		decor.setSystemUiVisibility(0);
		activity.onResume();
		assertEquals(FULL_SCREEN, decor.getSystemUiVisibility());
	}
}
