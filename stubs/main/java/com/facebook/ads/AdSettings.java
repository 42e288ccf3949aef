// Stand-in for the Facebook Audience Network SDK's settings: a test device is only logged.
package com.facebook.ads;

import android.util.Log;

public class AdSettings {
	public static void addTestDevice(String deviceIdHash) {
		Log.d("AdSettings", "addTestDevice: " + deviceIdHash);
	}
}
