package com.melsabex.assistant.imageloader.cache;

/**
 * The loaders' shared memory cache; the decoded images themselves live in the BitmapPool.
 */
public class MemoryCache {

    private static final MemoryCache instance = new MemoryCache();

    public static MemoryCache getInstance() {
        return instance;
    }
}
