package com.melsabex.assistant.imageloader.core;

import android.content.Context;
import android.content.res.Resources;

/**
 * The application context that the loader decodes and caches with.
 */
public class AppContext {

    private static Context context;

    public static void init(Context context) {
        AppContext.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Resources getResources() {
        return context.getResources();
    }
}
