package org.ixrotor.util;

import android.os.Build;

/**
 * What the running Android version supports.
 */
public class FeatureFlags {

	/**
	 * Permissions are asked for at run time from Android 6.0.
	 */
	public static boolean isRuntimePermissionRequired() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public static boolean isAtLeastN() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}

	/**
	 * Decoded bitmaps can reuse any large enough pooled bitmap from Android 4.4.
	 */
	public static boolean hasKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/**
	 * View.setBackground exists from Android 4.1.
	 */
	public static boolean supportsSetBackground() {
		return hasJellyBean();
	}

	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
}
