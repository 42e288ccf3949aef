// Stand-in for the cocos2d-x engine's Java side (Cocos2dxActivity): no native library, no renderer.
// It only builds the frame that holds the engine's view, as the engine does.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {
	private static final String TAG = Cocos2dxActivity.class.getSimpleName();
	private static Context sContext = null;

	protected FrameLayout mFrameLayout = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		mFrameLayout = new FrameLayout(this);
		mFrameLayout.addView(onCreateView());
		setContentView(mFrameLayout);
		Log.d(TAG, "engine view in place");
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();
}
