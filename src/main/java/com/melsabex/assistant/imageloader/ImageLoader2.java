package com.melsabex.assistant.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.melsabex.assistant.imageloader.config.ImageConfig.UrlPrefix;
import com.melsabex.assistant.imageloader.core.AppContext;
import com.melsabex.assistant.imageloader.core.BitmapPool;
import com.melsabex.assistant.imageloader.core.CacheFactory;
import com.melsabex.assistant.imageloader.core.DisplayOptions;
import com.melsabex.assistant.imageloader.core.ImageDispatcher;
import com.melsabex.assistant.imageloader.core.ImageListener;
import com.melsabex.assistant.imageloader.core.ImageRequest;
import com.melsabex.assistant.imageloader.core.ImageResult;
import com.melsabex.assistant.imageloader.core.NetworkImageLoader;

import org.ixrotor.util.FeatureFlags;
import org.ixrotor.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class ImageLoader2 implements ImageDispatcher.Callback {

    /**
     * Created lazily by getInstance on first use; there is no other way to construct the loader.
     */
    private static ImageLoader2 instance;

    private ImageDispatcher dispatcher;
    /**
     * The same cache object is handed to the dispatcher and to NetworkImageLoader, so entries
     * written by any of them are visible to startLoad and setBackgroundResource.
     */
    private BitmapPool memoryCache = CacheFactory.create(1);
    /**
     * Maps a view's hashCode to the key of the last image successfully shown in it; in this class
     * it is only written, on the success path.
     */
    private Map<Integer, String> viewKeys;

    private ImageLoader2() {
        dispatcher = new ImageDispatcher(memoryCache);
        // Registers this loader so the dispatcher's results come back through onLoadResult.
        dispatcher.setCallback(this);
        viewKeys = new HashMap<Integer, String>();
    }

    public static ImageLoader2 getInstance() {
        if (instance == null) {
            instance = new ImageLoader2();
        }
        return instance;
    }

    /**
     * Applies a finished request to its view according to the result code; it does not call the
     * listener, which onLoadResult does afterwards.
     */
    private void dispatchResult(ImageRequest request, int what) {
        String key = request.getKey();
        int msgType = what;

        switch (msgType) {
            // loaded successfully
            case 11: {

                boolean filter = false;
                if (request != null) {
                    // A filter that returns true here suppresses drawing: the view is left
                    // untouched even though the load succeeded.
                    filter = request.resultFilter != null ? request.resultFilter.isSuccessAllowed(request) : false;
                }
                if (request != null && filter == false && request.imageView != null) {
                    if (request.result != null) {
                        viewKeys.put(request.imageView.hashCode(), key);
                        Logger.printWithLabel("ImageLoader_disco", ">>end_Success_ImageView_id=" + request.imageView.hashCode() + " key=" + key);
                        if (request.getOptions() != null && request.getOptions().contentScaleType != null) {
                            // Restores the scale type that startLoad saved before a placeholder
                            // changed it.
                            request.imageView.setScaleType(request.getOptions().contentScaleType);
                        }

                        request.imageView.setImageDrawable(request.result.getDrawable());

                        Animation anim = AnimationUtils.loadAnimation(AppContext.getContext(), android.R.anim.fade_in);
                        request.imageView.startAnimation(anim);
                    }
                }

            }
            break;
            // nothing to load
            case 15: {

                if (request != null) {
                    Logger.printWithLabel("ImageLoader_disco", ">>end_Nothing_load_ImageView_id=" + (request.imageView != null ?
                            request.imageView.hashCode() : null) + " key=" + key);
                    if (request.imageView != null) {

                        if (request.getOptions() != null && request.getOptions().emptyImage != null) {

                            if (request.getOptions() != null && request.getOptions().placeholderScaleType != null) {
                                request.imageView.setScaleType(request.getOptions().placeholderScaleType);
                            }

                            request.imageView.setImageDrawable(request.getOptions().emptyImage.getDrawable());

                            // Replacing result with the empty image lets a listener called after
                            // this method see what was actually drawn.
                            request.result = request.getOptions().emptyImage;

                            Animation anim = AnimationUtils.loadAnimation(AppContext.getContext(), android.R.anim.fade_in);
                            request.imageView.startAnimation(anim);
                        }

                    }
                }

            }
            break;
            // loading failed
            case 12: {

                if (request != null) {
                    Logger.printWithLabel("ImageLoader_disco", ">>end_Failed_ImageView_id=" + (request.imageView != null ?
                            request.imageView.hashCode() : null) + " key=" + key);
                    boolean filter = false;
                    if (request != null) {
                        // As with success, a true answer from the filter means the failure image
                        // is not shown.
                        filter = request.resultFilter != null ? request.resultFilter.isFailureAllowed(request) : false;
                    }
                    if (filter == false && request.imageView != null) {

                        if (request.getOptions() != null && request.getOptions().failureImage != null) {
                            // Unlike the empty and success cases, the scale type is not changed
                            // here, so the placeholder scale type set earlier stays in effect.
                            request.imageView.setImageDrawable(request.getOptions().failureImage.getDrawable());

                            request.result = request.getOptions().failureImage;

                            Animation anim = AnimationUtils.loadAnimation(AppContext.getContext(), android.R.anim.fade_in);
                            request.imageView.startAnimation(anim);
                        }

                    }
                }

            }
            break;
            // fatal error, drop the memory cache
            case 13: {
                Logger.printWithLabel("ImageLoader_disco", "Image load failed");
                // Drops every cached entry, including those added by setBackgroundResource.
                memoryCache.clear();
            }
            break;
        }
    }

    @Override
    public void onLoadResult(int what, ImageRequest request) {
        if (request == null) return;
        // A cancelled request gets neither the view update nor the listener call, but it is still
        // finished below.
        if (request.cancelled == false) {
            dispatchResult(request, what);
            if (request.listener != null) {
                // Runs after dispatchResult, so the listener sees request.result already replaced
                // by the empty or failure image where one was drawn.
                request.listener.onLoadResult(what, request);
            }
        }
        request.finish();
    }

    /**
     * Sets a drawable resource as a view's background, caching the decoded result under the
     * resource id as a decimal string, for example id 2131165184 becomes key "2131165184". Those
     * keys share the cache with URL-based keys.
     */
    public void setBackgroundResource(View view, int resId, Bitmap.Config config) {
        if (view != null) {
            Context context = AppContext.getContext();
            String cacheKey = String.valueOf(resId);
            ImageResult imageResult = memoryCache.get(cacheKey);

            if (imageResult != null) {
                // Uses setBackground where the flag allows it and otherwise the older
                // setBackgroundDrawable.
                if (FeatureFlags.supportsSetBackground()) {
                    view.setBackground(imageResult.getDrawable());
                } else {
                    view.setBackgroundDrawable(imageResult.getDrawable());
                }
                return;
            } else try {
                imageResult = NetworkImageLoader.getInstance(memoryCache).loadResource(context, resId, config);
            } catch (OutOfMemoryError error) {
                // On out-of-memory the whole cache is emptied and the view keeps its current
                // background.
                memoryCache.clear();
                imageResult = null;
            }

            if (imageResult == null) {
                return;
            }
            TypedValue value=new TypedValue();
            context.getResources().getValue(resId, value, true);
            // Only a successfully loaded result is cached, so a failed load is retried on the next
            // call.
            memoryCache.put(cacheKey, imageResult);
            if (FeatureFlags.supportsSetBackground()) {
                view.setBackground(imageResult.getDrawable());
            } else {
                view.setBackgroundDrawable(imageResult.getDrawable());
            }
        } else {
            return;
        }
    }


    /**
     * Validates the request, handles an empty URL, then serves from memory cache or shows the
     * loading image and submits to the dispatcher.
     */
    public void startLoad(ImageRequest request) {

        // 无效的bean
        if (request == null) {
            return;
        }

        // 无效的view
        if (request.imageView == null) {
            return;
        }

        // 空对象
        if (TextUtils.isEmpty(request.url)) {
            // If failure-on-empty is off, an empty URL is not rejected here and the request goes
            // on to the cache lookup and submission below.
            if (request.isShowFailureWhenEmpty()) {
                if (request.getOptions() != null && request.getOptions().failureImage != null) {
                    if (request.getOptions() != null && request.getOptions().placeholderScaleType != null) {
                        // Saves the view's current scale type as the content scale type, unless
                        // one was already given, before switching to the placeholder scale type;
                        // the success path restores it.
                        request.getOptions().contentScaleType = (request.getOptions().contentScaleType == null) ? request.imageView.getScaleType() : request.getOptions().contentScaleType;
                        request.imageView.setScaleType(request.getOptions().placeholderScaleType);
                    }

                    request.imageView.setImageDrawable(request.getOptions().failureImage.getDrawable());
                }

                return;
            }

        }

        if (request.getOptions() != null && request.getOptions().placeholderScaleType != null) {
            // Same saving step for non-empty URLs, done before the loading placeholder can change
            // the scale type.
            request.getOptions().contentScaleType = (request.getOptions().contentScaleType == null) ? request.imageView.getScaleType() : request.getOptions().contentScaleType;
        }

        String key = request.getKey();
        Logger.printWithLabel("ImageLoader_disco", ">>start_ImageView_id=" + request.imageView.hashCode() + " key=" + key);

        // 优先使用内存中缓存
        ImageResult memoryImageResult = null;
        memoryImageResult = memoryCache.get(key);
        boolean flagUseMemoryCache = true;
        // The memory cache is used by default when no options are given.
        if (request.getOptions() == null) {
            flagUseMemoryCache = true;
        } else {
            flagUseMemoryCache = request.getOptions().useMemoryCache;
        }
        if (memoryImageResult != null && flagUseMemoryCache) {
            Logger.printWithLabel("ImageLoader_disco", ">>use memory cache");
            // Cancels pending work for this request so that a queued load cannot later overwrite
            // the cached image drawn next.
            dispatcher.cancelPending(request);

            if (request.getOptions() != null && request.getOptions().contentScaleType != null) {
                request.imageView.setScaleType(request.getOptions().contentScaleType);
            }

            request.imageView.setImageDrawable(memoryImageResult.getDrawable());
            // A cache hit is drawn without animation and does not reach onLoadResult, so the
            // listener is not called and viewKeys is not updated.
            return;
        }

        // 图片显示'正在加载中'
        if (request.getOptions() != null && request.getOptions().loadingImage != null) {
            if (request.getOptions() != null && request.getOptions().placeholderScaleType != null) {
                request.imageView.setScaleType(request.getOptions().placeholderScaleType);
            }
            request.imageView.setImageDrawable(request.getOptions().loadingImage.getDrawable());
        }

        // The second argument is always false on this path.
        dispatcher.submit(request, false);
    }

    /**
     * Convenience overload with fresh options that turn the memory cache on; the view size is
     * taken from its layout.
     */
    public void display(String requestTag, ImageView imageView, String url) {
        DisplayOptions options = new DisplayOptions();
        options.useMemoryCache = true;
        display(requestTag, imageView, url, options);
    }


    public void display(String requestTag, ImageView imageView, String url, int targetWidth, int targetHeight,
                        int targetOption, DisplayOptions options) {
        display(requestTag, imageView, url, targetWidth, targetHeight, targetOption, options, null);
    }

    public void display(String requestTag, ImageView imageView, String url, int targetWidth, int targetHeight,
                        int targetOption, DisplayOptions options, ImageListener listener) {
        // An empty URL bypasses startLoad: a bare request is passed straight to the "nothing to
        // load" branch, so no tag is set and the listener is not called.
        if (TextUtils.isEmpty(url)) {
            ImageRequest request = new ImageRequest();
            request.imageView = imageView;
            request.setOptions(options);
            dispatchResult(request, 15);
            return;
        }
        ImageRequest request = null;
        if (url.startsWith(UrlPrefix.PCS_PREFIX)) {
            // for百度pcs专用图片
            int[] size = ImageUrls.parseSize(url);
            request = ImageUrls.createRequest(imageView, url, size[0], size[1], targetWidth, targetHeight, targetOption, options);
        } else {
            request = new ImageRequest();
            request.imageView = imageView;
            request.url = url;
            request.targetWidth = targetWidth;
            request.targetHeight = targetHeight;
            request.targetOption = targetOption;
            request.setOptions(options);
        }
        request.setTag(requestTag);
        request.listener = listener;
        // A listener that also implements Transformer is used as the request's transformer as
        // well.
        if (listener instanceof ImageListener.Transformer) {
            request.transformer = (ImageListener.Transformer) listener;
        }
        startLoad(request);
    }

    public void display(String requestTag, ImageView imageView, String url, DisplayOptions options) {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // Layout params take priority over the measured size; MATCH_PARENT (-1) and WRAP_CONTENT
        // (-2) are both non-positive and end up as -1 below.
        int viewHeight = lp == null ? imageView.getHeight() : lp.height;
        int viewWidth = lp == null ? imageView.getWidth() : lp.width;

        if (viewWidth <= 0) {
            viewWidth = -1;
        }

        if (viewHeight <= 0) {
            viewHeight = -1;
        }

        // A width or height of -1 means no target size, and the target option is -1 too.
        display(requestTag, imageView, url, viewWidth, viewHeight, -1, options);
    }

    /**
     * Same size derivation as the overload above, but also passes a listener for the result.
     */
    public void display(String requestTag, ImageView imageView, String url, DisplayOptions options, ImageListener listener) {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        int viewHeight = lp == null ? imageView.getHeight() : lp.height;
        int viewWidth = lp == null ? imageView.getWidth() : lp.width;

        if (viewWidth <= 0) {
            viewWidth = -1;
        }

        if (viewHeight <= 0) {
            viewHeight = -1;
        }

        display(requestTag, imageView, url, viewWidth, viewHeight, -1, options, listener);
    }

    /**
     * Decides per request whether a success or failure result is kept off the view; returning true
     * suppresses the update in dispatchResult.
     */
    public interface ResultFilter {
        public boolean isSuccessAllowed(ImageRequest request);

        public boolean isFailureAllowed(ImageRequest request);
    }

}
