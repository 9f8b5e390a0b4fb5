package org.ixrotor.media.android.bbcore.core;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gets the gestures of a GestureHandler, and the end of each.
 */
public interface TouchControl extends GestureDetector.OnGestureListener {

    void onGestureEnd(MotionEvent event);

    GestureHandler getGestureDetector();
}
