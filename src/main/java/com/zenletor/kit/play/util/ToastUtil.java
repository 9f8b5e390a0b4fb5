/*
 * Shows toasts with the application instance as context, so callers need no Context of their own;
 * show is short, showLong is long, and a string resource id is resolved first.
 */
package com.zenletor.kit.play.util;

import android.widget.Toast;

import com.zenletor.kit.play.app.BoboApplication;

public class ToastUtil {

	public static void showWithDuration(String text, int duration) {
		Toast.makeText(BoboApplication.getInstance(), text, duration).show();
	}

	public static void show(String text) {
		showWithDuration(text, Toast.LENGTH_SHORT);
	}

	public static void show(int resId) {
		show(BoboApplication.getInstance().getString(resId));
	}

	public static void showLong(String text) {
		showWithDuration(text, Toast.LENGTH_LONG);
	}
}
