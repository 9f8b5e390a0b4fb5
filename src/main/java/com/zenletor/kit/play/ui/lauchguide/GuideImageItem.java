/*
 * Base guide page: it keeps a context and a drawable resource id and builds a new ImageView from
 * them on each getView call; subclasses use the protected context to add views.
 */
package com.zenletor.kit.play.ui.lauchguide;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * One page of the launch guide: a full-screen image.
 */
public class GuideImageItem {
    protected final Context context;
    private final int imageRes;

    public GuideImageItem(Context context, int imageRes) {
        this.context = context;
        this.imageRes = imageRes;
    }

    public View getView() {
        ImageView imageView = new ImageView(context);
        // FIT_XY stretches the image on both axes and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(imageRes);
        return imageView;
    }
}
