package org.ixrotor.media.android.bbcore.core;

import android.view.View;

/**
 * Gets the controller's events: 1 a click on one of its views, 2 a seek to event.value ms (true
 * when the callback takes it over, so the controller doesn't seek), 3 the end of a seek, 4 the
 * position asked for (true with the Integer position in event.value), 5 paused, 6 started.
 */
public interface ControlCallback {

    boolean onControlEvent(int what, View view, CallbackEvent event);

    class CallbackEvent {
        public final String tag;
        public Object value;

        private CallbackEvent(String tag, Object value) {
            this.tag = tag;
            this.value = value;
        }

        public static CallbackEvent create(String tag) {
            return new CallbackEvent(tag, null);
        }

        public static CallbackEvent create(String tag, int value) {
            return new CallbackEvent(tag, value);
        }
    }
}
