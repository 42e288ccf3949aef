// Stand-in for the Facebook Audience Network's ad server: serves a placeholder ad while the device
// is online, else a network error, on the main thread as the SDK does.
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

final class AdServer {
	static void load(final Context context, final Ad ad, final AdListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				if (listener == null) {
					return;
				}
				if (network != null && network.isConnected()) {
					listener.onAdLoaded(ad);
				} else {
					listener.onError(ad, AdError.NETWORK_ERROR);
				}
			}
		});
	}
}
