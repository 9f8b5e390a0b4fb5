/*
 * The control is both the detector's listener and the receiver of onGestureEnd, so it sees each
 * whole gesture. While disabled, touches return false and the detector sees none of them.
 */
package org.ixrotor.media.android.bbcore.core;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Hands touches to a TouchControl as gestures while enabled, and tells it when a gesture ends.
 */
public class GestureHandler {

    private final GestureDetector detector;
    private final TouchControl control;
    private boolean enabled = true;

    public GestureHandler(Context context, TouchControl control) {
        this.control = control;
        this.detector = new GestureDetector(context, control);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        }
        boolean handled = detector.onTouchEvent(event);
        // The end call comes after the detector has handled the up or cancel, so the final gesture
        // callbacks arrive first; the result stays the detector's.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            control.onGestureEnd(event);
        }
        return handled;
    }
}
