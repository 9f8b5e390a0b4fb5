package com.zenletor.kit.play.ui.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A FrameLayout that consumes every touch, so nothing beneath it receives one.
 */
public class FrameLayoutConsumeEvent extends FrameLayout {

    public FrameLayoutConsumeEvent(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
