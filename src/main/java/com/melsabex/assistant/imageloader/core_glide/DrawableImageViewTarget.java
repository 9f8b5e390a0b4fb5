/*
 * Displays Drawable results in an ImageView and inherits the scale-type swapping of
 * ScaleTypeImageTarget. setResource goes through setImageDrawable, which subclasses can override;
 * a null resource clears the image.
 */
package com.melsabex.assistant.imageloader.core_glide;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

/**
 * Shows the loaded {@link Drawable} in an {@link ImageView}.
 */
public class DrawableImageViewTarget extends ScaleTypeImageTarget<Drawable> {

    public DrawableImageViewTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void setResource(@Nullable Drawable resource) {
        setImageDrawable(resource);
    }

    protected void setImageDrawable(@Nullable Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
