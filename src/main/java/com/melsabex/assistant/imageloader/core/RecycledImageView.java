/*
 * An ImageView that tells RecyclingDrawable instances whether they are on screen: each
 * setImageDrawable marks the new drawable as displayed and the replaced one as not displayed. The
 * marking also reaches RecyclingDrawables nested as layers inside a LayerDrawable. Detaching from
 * the window clears the image, so its drawable is marked as no longer displayed.
 */
package com.melsabex.assistant.imageloader.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.ixrotor.util.Logger;

public class RecycledImageView extends ImageView {

    /**
     * Set on attach and detach; it is not read in this class.
     */
    private boolean detached;

    public RecycledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycledImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Passes the flag to setDisplayed on a RecyclingDrawable and recurses into each layer of a
     * LayerDrawable; other drawables and null are ignored.
     */
    private static void markRecycled(Drawable drawable, boolean recycled) {
        if (drawable != null) {
            if (drawable instanceof RecyclingDrawable) {
                ((RecyclingDrawable) drawable).setDisplayed(recycled);
                return;
            }
            if (drawable instanceof LayerDrawable) {
                int numberOfLayers = ((LayerDrawable) drawable).getNumberOfLayers();
                for (int i = 0; i < numberOfLayers; i++) {
                    markRecycled(((LayerDrawable) drawable).getDrawable(i), recycled);
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        detached = true;
        // Goes through the override below, so the old drawable is marked not displayed before the
        // view leaves the window.
        setImageDrawable(null);
        Logger.printWithLabel("ImageLoader_disco", "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The old drawable is read before replacement so it can be unmarked afterwards.
        Drawable oldDrawable = getDrawable();
        super.setImageDrawable(drawable);
        // Marking the new drawable first means one drawable set again on the same view is marked
        // displayed and then not displayed, ending up unmarked.
        markRecycled(drawable, true);
        markRecycled(oldDrawable, false);
    }
}
