// Stand-in for com.unity.vt.m, outside code that can't be had: r(Context) only logs its call.
package com.unity.vt;

import android.content.Context;
import android.util.Log;

public class m {
	public static void r(Context context) {
		Log.d("m", "r: " + context.getPackageName());
	}
}
