/*
 * Static helpers that write debug, warning and error messages to the Android log, all under one
 * shared tag.
 */
package com.melsabex.assistant.mvcs.log;

import android.util.Log;

/**
 * The task framework's log.
 */
public class DebugLog {

    private static final String TAG = "mvcs";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
