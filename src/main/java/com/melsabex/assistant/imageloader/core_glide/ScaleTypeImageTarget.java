package com.melsabex.assistant.imageloader.core_glide;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Swaps the view's scale type while the placeholder or error drawable shows, and restores the view's own scale
 * type when the real resource arrives.
 */
public abstract class ScaleTypeImageTarget<Z> extends ImageViewTarget<Z> {

    private ImageView.ScaleType targetScaleType;
    /**
     * Set only once, on the first placeholder or error, so a later swap never records targetScaleType as
     * the original.
     */
    private ImageView.ScaleType originalScaleType;

    public ScaleTypeImageTarget(ImageView view) {
        super(view);
    }

    /**
     * Null turns the swap off. Returns this so calls can be chained.
     */
    public ScaleTypeImageTarget setTargetScaleType(ImageView.ScaleType scaleType) {
        this.targetScaleType = scaleType;
        return this;
    }

    @Override
    public void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition) {
        // If no swap has happened yet, the view's current scale type is left alone.
        if (originalScaleType != null){
            view.setScaleType(originalScaleType);
        }
        super.onResourceReady(resource, transition);
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        if (targetScaleType != null){
            if (originalScaleType == null){
                originalScaleType = view.getScaleType();
            }
            view.setScaleType(targetScaleType);
        }
        super.onLoadStarted(placeholder);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        if (targetScaleType != null){
            if (originalScaleType == null){
                originalScaleType = view.getScaleType();
            }
            view.setScaleType(targetScaleType);
        }
        super.onLoadFailed(errorDrawable);
    }
}
