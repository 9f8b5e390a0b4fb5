/*
 * startShimmer runs an endless alpha animation on the whole frame, fading it from full opacity to
 * 40% over 800 ms and back. stopShimmer clears the animation, which brings back full opacity.
 */
package com.zenletor.kit.play.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * A placeholder frame whose content fades in and out while its data loads.
 */
public class ShimmerFrameLayout extends FrameLayout {

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startShimmer() {
        AlphaAnimation shimmer = new AlphaAnimation(1f, 0.4f);
        shimmer.setDuration(800);
        shimmer.setRepeatMode(Animation.REVERSE);
        shimmer.setRepeatCount(Animation.INFINITE);
        // A view holds one animation, so a second call replaces the running one.
        startAnimation(shimmer);
    }

    public void stopShimmer() {
        clearAnimation();
    }
}
