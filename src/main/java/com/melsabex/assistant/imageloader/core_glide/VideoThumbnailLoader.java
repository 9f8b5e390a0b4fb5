/*
 * Glide model loader for String models that carry the video prefix. handles selects them by
 * prefix. buildLoadData strips the prefix and passes the rest to VideoFrameFetcher as a path. The
 * cache key is the full model string, so each video gets its own cache entry.
 */
package com.melsabex.assistant.imageloader.core_glide;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;
import com.melsabex.assistant.imageloader.config.ImageConfig;

public class VideoThumbnailLoader implements ModelLoader<String, Bitmap> {

    private String stripPrefix(String url) {
        // Correct only after handles has matched, so the prefix is present and the substring
        // leaves just the path.
        return url.substring(ImageConfig.UrlPrefix.VIDEO_PREFIX.length());
    }

    @Nullable
    @Override
    public LoadData<Bitmap> buildLoadData(@NonNull String model, int width, int height, @NonNull Options options) {
        // width, height and options change neither the fetch nor the cache key.
        return new LoadData<>(new ObjectKey(model), new VideoFrameFetcher(stripPrefix(model)));
    }

    @Override
    public boolean handles(@NonNull String model) {
        return model.startsWith(ImageConfig.UrlPrefix.VIDEO_PREFIX);
    }

}
