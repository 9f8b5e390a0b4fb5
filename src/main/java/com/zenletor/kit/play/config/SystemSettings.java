/*
 * Static int and string settings kept in the private "system_settings" SharedPreferences. The
 * preferences are reached through the application on every call, so they need onCreate to have
 * run. A missing key returns the caller's default.
 */
package com.zenletor.kit.play.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenletor.kit.play.app.BoboApplication;

/**
 * The app's stored settings.
 */
public class SystemSettings {

	private static SharedPreferences preferences() {
		return BoboApplication.getInstance().getSharedPreferences("system_settings", Context.MODE_PRIVATE);
	}

	public static int getInt(String key, int defaultValue) {
		return preferences().getInt(key, defaultValue);
	}

	public static void putInt(String key, int value) {
		// apply writes to disk asynchronously and does not report failure, but gets in this
		// process see the new value immediately.
		preferences().edit().putInt(key, value).apply();
	}

	public static String getString(String key, String defaultValue) {
		return preferences().getString(key, defaultValue);
	}

	public static void putString(String key, String value) {
		preferences().edit().putString(key, value).apply();
	}
}
