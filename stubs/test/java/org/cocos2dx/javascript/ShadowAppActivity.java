// Stand-in for the engine's native answers to AppActivity, as a Robolectric shadow:
// portrait and release unless a test sets them.
package org.cocos2dx.javascript;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {
	public static boolean landScape = false;
	public static boolean debug = false;

	public static void reset() {
		landScape = false;
		debug = false;
	}

	@Implementation
	protected static boolean nativeIsLandScape() {
		return landScape;
	}

	@Implementation
	protected static boolean nativeIsDebug() {
		return debug;
	}
}
