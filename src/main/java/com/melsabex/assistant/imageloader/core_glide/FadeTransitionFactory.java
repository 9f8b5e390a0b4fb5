/*
 * Supplies Glide with a fade-in transition for Drawable loads and skips it when the result came
 * from the memory cache. One FadeTransition, created on the first load that isn't a memory hit, is
 * reused by every later request from this factory, so they all share one AlphaAnimation.
 */
package com.melsabex.assistant.imageloader.core_glide;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.NoTransition;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

/**
 * <p>
 * add fade in animation
 */
public class FadeTransitionFactory implements TransitionFactory<Drawable> {
    private FadeTransition cachedTransition;
    private long durationMs;

    /**
     * @param durationMs Transition time
     */
    public FadeTransitionFactory(long durationMs) {
        this.durationMs = durationMs;
    }

    /**
     * The duration argument matters only on the first call; after that the cached transition is
     * returned as is.
     */
    private Transition<Drawable> getOrCreateTransition(long durationMs) {
        if (cachedTransition == null) {
            cachedTransition = new FadeTransition(durationMs);
        }
        return cachedTransition;
    }

    @Override
    public Transition<Drawable> build(DataSource dataSource, boolean isFirstResource) {
        // Memory-cache hits show at once with no animation; every other source fades.
        // isFirstResource is not consulted.
        if (dataSource == DataSource.MEMORY_CACHE) {
            return NoTransition.get();
        } else {
            return getOrCreateTransition(durationMs);
        }
    }

    static class FadeTransition implements Transition<Drawable> {

        AlphaAnimation animation;

        FadeTransition(long durationMs) {
            // Alpha runs from 0, fully transparent, to 1, fully opaque, over durationMs.
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(durationMs);
            this.animation = animation;
        }

        @Override
        public boolean transition(Drawable current, ViewAdapter adapter) {
            View view = adapter.getView();

            // The drawable is set before the fade starts. clearAnimation stops any fade still
            // running on the view, so the shared animation restarts cleanly.
            adapter.setDrawable(current);
            if (view != null) {
                view.clearAnimation();
                view.startAnimation(animation);
            }
            // Returning true tells Glide that the transition set the drawable itself, so the
            // target doesn't set it again.
            return true;
        }
    }
}
