/*
 * Loads images into ImageViews by one of two routes, chosen by the type of the container argument.
 * A String goes to ImageLoader2, with the string used as its tag or id. A Context or
 * support-library Fragment goes to Glide, and any other value, null included, loads nothing. A
 * single instance keeps the first context it was given and lazily builds the option objects that
 * the String routes reuse. Only loadImage adds the video URL prefix to the source.
 */
package com.zenletor.kit.play.domain.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.melsabex.assistant.imageloader.ImageLoader2;
import com.melsabex.assistant.imageloader.config.ImageConfig;
import com.melsabex.assistant.imageloader.core.AppContext;
import com.melsabex.assistant.imageloader.core.DisplayOptions;
import com.melsabex.assistant.imageloader.core.ImageListener;
import com.melsabex.assistant.imageloader.core.ImageRequest;
import com.melsabex.assistant.imageloader.core_glide.AppRequestManager;
import com.melsabex.assistant.imageloader.core_glide.DrawableImageViewTarget;
import com.melsabex.assistant.imageloader.core_glide.FadeTransitionFactory;
import com.melsabex.assistant.imageloader.core_glide.GlideApp;
import com.zenletor.kit.play.R;

import org.ixrotor.util.DisplayMetricsConfig;
import org.ixrotor.util.Md5Utils;

public class ImageLoaderHelper {
    /**
     * Created by the first getInstance call and never replaced afterwards.
     */
    private static ImageLoaderHelper instance;

    /**
     * The context from the first getInstance call, used to turn the 5 dp corner radius into
     * pixels.
     */
    private Context context;

    private DisplayOptions fitOptions;

    private DisplayOptions centerCropOptions;

    /**
     * Rounded-corner listener with both radii set to 5 dp in pixels. It is passed along with the
     * center-crop options for rounded loads on the String route.
     */
    private ImageListener roundedOptions;

    private ImageLoaderHelper(Context context) {
        init(context);
    }

    /**
     * Built on first use and then cached, so every String-route call to loadImage shares this
     * fit-center options object.
     */
    private DisplayOptions getFitOptions() {
        if (null == fitOptions) {
            fitOptions = new DisplayOptions(
                    R.drawable.bg_bobo_video_def,
                    R.drawable.bg_bobo_video_def,
                    true);
            fitOptions.contentScaleType = ImageView.ScaleType.FIT_CENTER;
        }
        return fitOptions;
    }

    /**
     * Returns the existing instance when there is one, so only the first caller's context is ever
     * stored or passed to AppContext.
     */
    public static ImageLoaderHelper getInstance(Context context) {
        if (null == instance) instance = new ImageLoaderHelper(context);
        return instance;
    }

    /**
     * Built once on first use and reused by the String route of loadRoundedFade.
     */
    private DisplayOptions getCenterCropOptions() {
        if (null == centerCropOptions) {
            centerCropOptions = new DisplayOptions(
                    R.drawable.no_banner,
                    R.drawable.no_banner,
                    R.drawable.no_banner,
                    true);
            centerCropOptions.contentScaleType = ImageView.ScaleType.CENTER_CROP;
        }
        return centerCropOptions;
    }

    private ImageListener getRoundedOptions() {
        if (null == roundedOptions) {
            roundedOptions = new ImageListener.RoundedCorners(
                    DisplayMetricsConfig.dpToPx(context, 5.0F), DisplayMetricsConfig.dpToPx(context, 5.0F));
        }
        return roundedOptions;
    }

    /**
     * Hands the view, resource id and bitmap config straight to ImageLoader2; no dispatch on
     * container type happens here.
     */
    public void applyBitmapConfig(View view, int resId, Bitmap.Config config) {
        ImageLoader2.getInstance().setBackgroundResource(view, resId, config);
    }

    public void loadImage(Object container, String source, ImageView view) {
        // A String container goes through the own loader, a Context or Fragment through Glide
        if (String.class.isInstance(container)) {
            final String id = container.toString();
            final ImageRequest request = new ImageRequest();
            // A null source becomes the empty string, so the request URL is then just the video
            // prefix.
            request.url = ImageConfig.UrlPrefix.VIDEO_PREFIX + (null == source ? "" : source);
            request.setTag(id);
            request.imageView = view;
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // The declared layout size wins over the measured size. A view declared as
            // MATCH_PARENT therefore passes -1 here instead of a pixel size.
            request.targetHeight = (null == layoutParams) ? view.getHeight() : layoutParams.height;
            request.targetWidth = (null == layoutParams) ? view.getWidth() : layoutParams.width;
            // The MD5 is taken over the full prefixed URL, so this line has to follow the URL
            // assignment above.
            request.urlMd5 = Md5Utils.md5String(request.url);
            request.setOptions(getFitOptions());
            ImageLoader2.getInstance().startLoad(request);
        } else {
            // Stays null when the container is neither a Context nor a support Fragment, and the
            // load is then skipped.
            AppRequestManager requestManager = null;
            if (Context.class.isInstance(container)) {
                requestManager = GlideApp.with((Context) container);
            } else if (Fragment.class.isInstance(container)) {
                requestManager = GlideApp.with((Fragment) container);
            }
            if (null != requestManager) {
                // Shows the default video drawable while loading and the no-banner drawable on
                // failure. The image is placed without animation and fit-centered in the view.
                requestManager.load(ImageConfig.UrlPrefix.VIDEO_PREFIX + (null == source ? ""
                        : source))
                        .placeholder(R.drawable.bg_bobo_video_def)
                        .error(R.drawable.no_banner)
                        .dontAnimate()
                        .into(new DrawableImageViewTarget(view)
                                .setTargetScaleType(ImageView.ScaleType.FIT_CENTER));
            }
        }
    }

    /**
     * The context is stored before AppContext is initialised with it. getRoundedOptions and the
     * Glide corner transform read this field later.
     */
    protected void init(Context context) {
        this.context = context;
        AppContext.init(this.context);
    }

    public void loadRoundedFade(Object container, String source, ImageView view) {
        if (String.class.isInstance(container)) {
            final String id = container.toString();
            // The String container becomes the display id, and the image is center-cropped with 5
            // dp rounded corners.
            ImageLoader2.getInstance().display(id, view, source,
                    getCenterCropOptions(), getRoundedOptions());
        } else {
            AppRequestManager requestManager = null;
            if (Context.class.isInstance(container)) {
                requestManager = GlideApp.with((Context) container);
            } else if (Fragment.class.isInstance(container)) {
                requestManager = GlideApp.with((Fragment) container);
            }
            if (null != requestManager) {
                // On the Glide route the unprefixed source fades in over 500 ms and is rounded
                // with a 5 dp radius converted to pixels.
                requestManager
                        .load(source)
                        .placeholder(R.drawable.bg_bobo_video_def)
                        .error(R.drawable.no_banner)
                        .transition(DrawableTransitionOptions.with(new FadeTransitionFactory(500L)))
                        .transform(new RoundedCorners(
                                DisplayMetricsConfig.dpToPx(context, 5.0F)))
                        .into(new DrawableImageViewTarget(view).setTargetScaleType(ImageView.ScaleType.FIT_CENTER));
            }
        }
    }

    public void loadWithTimeout(Object container, String source, ImageView view) {
        if (String.class.isInstance(container)) {
            final String id = container.toString();
            // Uses the plain display overload with no options, unlike the other String routes.
            ImageLoader2.getInstance().display(id, view, source);
        } else {
            AppRequestManager requestManager = null;
            if (Context.class.isInstance(container)) {
                requestManager = GlideApp.with((Context) container);
            } else if (Fragment.class.isInstance(container)) {
                requestManager = GlideApp.with((Fragment) container);
            }
            if (null != requestManager) {
                // On the Glide route the load gives up after 30 * 1000 = 30000 milliseconds, and
                // the error drawable is shown instead.
                requestManager
                        .load(source)
                        .placeholder(R.drawable.bg_bobo_video_def)
                        .error(R.drawable.no_banner)
                        .timeout(30 * 1000)
                        .into(new DrawableImageViewTarget(view)
                                .setTargetScaleType(ImageView.ScaleType.FIT_CENTER));
            }
        }
    }
}
