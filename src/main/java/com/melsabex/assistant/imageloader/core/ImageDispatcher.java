package com.melsabex.assistant.imageloader.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads requests off the main thread, caches what loads and hands each result code back on the
 * main thread: 11 loaded, 12 failed, 13 out of memory, 15 nothing to load. A view waits for its
 * newest request only.
 */
public class ImageDispatcher {

    public interface Callback {
        void onLoadResult(int what, ImageRequest request);
    }

    private final BitmapPool bitmapPool;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<ImageView, ImageRequest> pending = new WeakHashMap<>();
    private Callback callback;

    public ImageDispatcher(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Cancels the request still pending for the same view, if another.
     */
    public void cancelPending(ImageRequest request) {
        ImageRequest old = pending.remove(request.imageView);
        if (old != null && old != request) {
            old.cancelled = true;
        }
    }

    /**
     * Loads the request, on the calling thread when synchronous.
     */
    public void submit(final ImageRequest request, boolean synchronous) {
        cancelPending(request);
        pending.put(request.imageView, request);
        Runnable load = new Runnable() {
            @Override
            public void run() {
                deliver(load(request), request);
            }
        };
        if (synchronous) {
            load.run();
        } else {
            executor.execute(load);
        }
    }

    private int load(ImageRequest request) {
        if (TextUtils.isEmpty(request.url)) {
            return 15;
        }
        request.reqWidth = request.targetWidth;
        request.reqHeight = request.targetHeight;
        try {
            NetworkImageLoader.getInstance(bitmapPool).load(request);
        } catch (OutOfMemoryError e) {
            return 13;
        } catch (RuntimeException e) {
            return 12;
        }
        if (request.result == null) {
            return 12;
        }
        bitmapPool.put(request.getKey(), request.result);
        return 11;
    }

    private void deliver(final int what, final ImageRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (pending.get(request.imageView) == request) {
                    pending.remove(request.imageView);
                }
                if (callback != null) {
                    callback.onLoadResult(what, request);
                }
            }
        });
    }
}
