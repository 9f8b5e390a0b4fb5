package com.melsabex.assistant.imageloader.core;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * How a request shows: the images while loading, for nothing to load and on failure (image
 * resources), the scale types of the image and of those placeholders, and the memory cache.
 */
public class DisplayOptions {

    public boolean useMemoryCache = true;
    public ImageView.ScaleType contentScaleType;
    public ImageView.ScaleType placeholderScaleType;
    public ImageResult loadingImage;
    public ImageResult emptyImage;
    public ImageResult failureImage;

    public DisplayOptions() {
    }

    public DisplayOptions(int loadingResId, int failureResId, boolean useMemoryCache) {
        this.loadingImage = decode(loadingResId);
        this.failureImage = decode(failureResId);
        this.useMemoryCache = useMemoryCache;
    }

    public DisplayOptions(int loadingResId, int emptyResId, int failureResId, boolean useMemoryCache) {
        this(loadingResId, failureResId, useMemoryCache);
        this.emptyImage = decode(emptyResId);
    }

    private static ImageResult decode(int resId) {
        Resources resources = AppContext.getResources();
        TypedValue value = new TypedValue();
        resources.getValue(resId, value, true);
        return BitmapDecoder.decodeResource(resources, value, resources.openRawResource(resId), value.string.toString(),
                new BitmapFactory.Options());
    }
}
