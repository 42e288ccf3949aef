// Stand-in for the Fyber SDK's logger: while enabled, the stand-in's lines go to the log and to the listeners.
package com.fyber.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FyberLogger {
	public enum Level { DEBUG }

	private static boolean enabled = false;
	private static final List<LoggerListener> listeners = new ArrayList<>();

	public static void enableLogging(boolean enable) {
		enabled = enable;
	}

	public static void addLoggerListener(LoggerListener listener) {
		listeners.add(listener);
	}

	public static void d(String tag, String message) {
		if (enabled) {
			Log.d(tag, message);
			for (LoggerListener listener : listeners) {
				listener.log(Level.DEBUG, tag, message, null);
			}
		}
	}
}
