/*
 * Common view of a loaded image: its bitmap, drawable, size and source URL.
 */
package com.melsabex.assistant.imageloader.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ImageResult {
	public Bitmap getImage();
	public Drawable getDrawable();
	public long getSize();
	public String getSourceUrl();
}
