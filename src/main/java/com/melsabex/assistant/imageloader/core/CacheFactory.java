package com.melsabex.assistant.imageloader.core;

/**
 * Makes the loader's caches.
 */
public class CacheFactory {

    /**
     * A memory cache of an eighth of the memory the app may use, whatever the type.
     */
    public static BitmapPool create(int type) {
        return new BitmapPool((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8));
    }
}
