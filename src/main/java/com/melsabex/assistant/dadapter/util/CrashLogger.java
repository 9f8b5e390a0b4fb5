package com.melsabex.assistant.dadapter.util;

import android.util.Log;

/**
 * Logs an error that the list survives, such as a holder class that can't be created.
 */
public class CrashLogger {

    public static void log(Exception e) {
        Log.e("dadapter", "list error", e);
    }
}
