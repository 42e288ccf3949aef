// Stand-in for the Facebook SDK's entry point: it only logs its start.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
	public static void sdkInitialize(Context applicationContext) {
		Log.d("FacebookSdk", "sdkInitialize: " + applicationContext.getPackageName());
	}
}
