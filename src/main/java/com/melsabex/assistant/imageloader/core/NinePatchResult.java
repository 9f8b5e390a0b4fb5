/*
 * Lets a decoded nine-patch serve as an ImageResult by acting as its own drawable and keeping the
 * bitmap and source it was built from.
 */
package com.melsabex.assistant.imageloader.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

/**
 * A decoded nine-patch image.
 */
public class NinePatchResult extends NinePatchDrawable implements ImageResult {

    private final Bitmap bitmap;
    private final String source;

    public NinePatchResult(Resources res, Bitmap bitmap, byte[] chunk, Rect padding, String source) {
        super(res, bitmap, chunk, padding, source);
        this.bitmap = bitmap;
        this.source = source;
    }

    @Override
    public Bitmap getImage() {
        return bitmap;
    }

    @Override
    public Drawable getDrawable() {
        return this;
    }

    @Override
    public long getSize() {
        // The bitmap's byte count, the same measure BitmapPool uses to size its entries.
        return bitmap.getByteCount();
    }

    @Override
    public String getSourceUrl() {
        return source;
    }
}
