/*
 * Starts the MIUI permission editor intent for this package from the application context. When no
 * activity handles that intent, it opens the system app-details screen instead.
 */
package com.zenletor.kit.play.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.zenletor.kit.play.app.BoboApplication;

public class MiuiHelper {

	/**
	 * Opens MIUI's permission editor for this app, where floating windows are allowed, or the
	 * app's settings elsewhere.
	 */
	public static void openFloatWindowSettings() {
		BoboApplication app = BoboApplication.getInstance();
		Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
		intent.putExtra("extra_pkgname", app.getPackageName());
		// Needed because startActivity is called on the application context, outside any activity
		// task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			app.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + app.getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			app.startActivity(intent);
		}
	}
}
