package com.mob;

import android.content.Context;

/**
 * Stand-in for the MobTech SDK's start (com.mob), which can't be had here: it keeps the app key.
 */
public class MobSDK {
    private static String appKey;

    public static void init(Context context, String key, String secret) {
        appKey = key;
    }
}
