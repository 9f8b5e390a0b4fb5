package com.analytics.agent;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the analytics agent, which can't be had here: events and page timings (onPause when
 * a screen pauses, onResume when it resumes) are sent nowhere.
 */
public class EventAgent {
    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
