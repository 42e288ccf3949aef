package org.cocos2dx.javascript;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.android.vending.PlayStore;

import org.SeldaNex.BrustalStreet.ShadowNativeConnector;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

/** The device with the Play Store's billing service, and AppActivity started on it as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedApp {
	protected PlayStore store;
	protected AppActivity activity;

	@Before
	public void installStore() {
		ShadowNativeConnector.reset();
		ShadowAppActivity.reset();
		store = PlayStore.install(RuntimeEnvironment.getApplication());
	}

	protected AppActivity launch() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** The engine's frame: the one view of the content. */
	protected ViewGroup frame() {
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	protected void goOffline() {
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	protected static List<String> calls() {
		return ShadowNativeConnector.calls;
	}

	protected static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** Runs the main thread's posted work, while worker threads go on, until the condition holds. */
	protected static void until(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			}
			catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("condition not reached");
	}
}
