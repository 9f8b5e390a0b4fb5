package com.melsabex.assistant.imageloader.core;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * A bitmap drawable that recycles its bitmap once no view shows it any more (for Android versions
 * whose decoder can't reuse bitmaps).
 */
public class RecyclingDrawable extends BitmapResultDrawable {

    private int displayCount;

    public RecyclingDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public RecyclingDrawable(Resources res, Bitmap bitmap, String source) {
        super(res, bitmap, source);
    }

    public synchronized void setDisplayed(boolean displayed) {
        displayCount += displayed ? 1 : -1;
        if (displayCount <= 0 && getBitmap() != null && !getBitmap().isRecycled()) {
            getBitmap().recycle();
        }
    }
}
