// Stand-in for the Fyber SDK's entry point: start() marks the SDK started for this process.
package com.fyber;

import android.app.Activity;

import com.fyber.utils.FyberLogger;

public class Fyber {
	private static Settings settings = null;

	private final String appId;

	private Fyber(String appId) {
		this.appId = appId;
	}

	public static Fyber with(String appId, Activity activity) {
		return new Fyber(appId);
	}

	public Fyber withSecurityToken(String securityToken) {
		return this;
	}

	public Settings start() {
		FyberLogger.d("Fyber", "started: " + appId);
		settings = new Settings();
		return settings;
	}

	/** The settings of the started SDK, null before start(). */
	public static Settings getSettings() {
		return settings;
	}

	public static class Settings {
		public Settings notifyUserOnReward(boolean notify) {
			FyberLogger.d("Fyber", "notifyUserOnReward: " + notify);
			return this;
		}
	}
}
