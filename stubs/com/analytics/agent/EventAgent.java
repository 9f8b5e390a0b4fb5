package com.analytics.agent;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the analytics agent, which can't be had here: events are sent nowhere.
 */
public class EventAgent {
    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
    }
}
