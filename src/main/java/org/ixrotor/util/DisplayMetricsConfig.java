/*
 * Takes a snapshot of the screen's pixel width and height, its density in dpi and the system
 * status bar height, all read from the context's resources when getInstance builds a new object.
 * The fields are final, so a new instance is needed after rotation.
 */
package org.ixrotor.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size and density as they are now (they change with rotation).
 */
public class DisplayMetricsConfig {

	public final int width;
	public final int height;
	public final int density;
	public final int statusBarHeight;

	private DisplayMetricsConfig(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		density = metrics.densityDpi;
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when no such dimension exists, so the status bar height falls
		// back to 0.
		statusBarHeight = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static DisplayMetricsConfig getInstance(Context context) {
		return new DisplayMetricsConfig(context);
	}

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the cast rounds non-negative results to the nearest pixel: 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5.0, which casts to 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
