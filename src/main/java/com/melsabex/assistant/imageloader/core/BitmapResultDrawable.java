/*
 * BitmapDrawable that also serves as an ImageResult: the image is the drawable's own bitmap, the
 * drawable is itself, and the source is the string given to the constructor, null with the
 * two-argument form. getSize returns 0.
 */
package com.melsabex.assistant.imageloader.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapResultDrawable extends BitmapDrawable implements ImageResult {
    private String source;

    public BitmapResultDrawable(Resources res, Bitmap bitmap) {
        this(res, bitmap, null);
    }

    public BitmapResultDrawable(Resources res, Bitmap bitmap, String source) {
        super(res, bitmap);
        this.source = source;
    }

    @Override
    public Bitmap getImage() {
        return getBitmap();
    }

    @Override
    public Drawable getDrawable() {
        return this;
    }

    @Override
    public long getSize() {
        return 0;
    }

    @Override
    public String getSourceUrl() {
        return source;
    }
}
