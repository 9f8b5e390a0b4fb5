package com.melsabex.assistant.imageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * Decoded images by key, the least recently used dropped past the pool's size in bytes.
 */
public class BitmapPool {

    private final LruCache<String, ImageResult> cache;

    BitmapPool(int maxBytes) {
        cache = new LruCache<String, ImageResult>(maxBytes) {
            @Override
            protected int sizeOf(String key, ImageResult value) {
                return value.getImage() == null ? 1 : value.getImage().getByteCount();
            }
        };
    }

    public ImageResult get(String key) {
        return cache.get(key);
    }

    public void put(String key, ImageResult result) {
        cache.put(key, result);
    }

    public void clear() {
        cache.evictAll();
    }

    /**
     * A bitmap that a decode with these options may reuse; the pool keeps none free, as its
     * images stay on screen.
     */
    public Bitmap get(BitmapFactory.Options options) {
        return null;
    }
}
