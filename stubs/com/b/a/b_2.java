package com.b.a;

import android.content.Context;

/**
 * Stand-in for the analytics agent's page timing (a(context) when a screen pauses, b(context) when
 * it resumes), which can't be had here: nothing is recorded.
 */
public class b_2 {
    public static void a(Context context) {
    }

    public static void b(Context context) {
    }
}
