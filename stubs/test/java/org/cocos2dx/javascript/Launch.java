// The start: plays the device under Robolectric. The Play Store's billing service is bindable,
// AppActivity is launched through onCreate, onStart and onResume, and its posted work runs.
package org.cocos2dx.javascript;

import com.android.vending.PlayStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws InterruptedException {
		PlayStore.install(RuntimeEnvironment.getApplication());
		Robolectric.buildActivity(AppActivity.class).setup();
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}
}
