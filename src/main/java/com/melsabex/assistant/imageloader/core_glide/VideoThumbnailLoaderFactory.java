/*
 * Factory Glide calls to get the String-to-Bitmap loader for video thumbnails. Each build returns
 * a new VideoThumbnailLoader, which has no fields, and teardown has nothing to release.
 */
package com.melsabex.assistant.imageloader.core_glide;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class VideoThumbnailLoaderFactory implements ModelLoaderFactory<String, Bitmap> {
    @NonNull
    @Override
    public ModelLoader<String, Bitmap> build(@NonNull MultiModelLoaderFactory factories) {
        return new VideoThumbnailLoader();
    }

    @Override
    public void teardown() {

    }
}
