// Stand-in for the Facebook SDK's app events logger: each event is written to the log, nothing is sent.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
	private static final String TAG = "AppEventsLogger";

	public static void activateApp(Application application) {
		Log.d(TAG, "activateApp: " + application.getPackageName());
	}

	/**
	 * The context is unused here, while the real SDK builds its logger for that context's
	 * application.
	 */
	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
		Log.d(TAG, "logPurchase: " + purchaseAmount + " " + currency.getCurrencyCode());
	}

	public void logEvent(String eventName) {
		log(eventName, null, null);
	}

	public void logEvent(String eventName, double valueToSum) {
		log(eventName, valueToSum, null);
	}

	public void logEvent(String eventName, Bundle parameters) {
		log(eventName, null, parameters);
	}

	public void logEvent(String eventName, double valueToSum, Bundle parameters) {
		log(eventName, valueToSum, parameters);
	}

	private void log(String eventName, Double valueToSum, Bundle parameters) {
		StringBuilder line = new StringBuilder("logEvent: ").append(eventName);
		if (valueToSum != null) {
			line.append(" valueToSum=").append(valueToSum);
		}
		if (parameters != null) {
			for (String key : new java.util.TreeSet<>(parameters.keySet())) {
				line.append(' ').append(key).append('=').append(parameters.getString(key));
			}
		}
		Log.d(TAG, line.toString());
	}
}
