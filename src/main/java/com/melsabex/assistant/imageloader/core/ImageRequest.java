package com.melsabex.assistant.imageloader.core;

import android.widget.ImageView;

import com.melsabex.assistant.imageloader.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * One image to load into a view: its address (and other addresses to try), the size it is shown
 * at, and where the result goes.
 */
public class ImageRequest {

    public ImageView imageView;
    public String url;
    public String originalUrl;
    public String urlMd5;
    public List<String> urls;
    public String filePath;
    public String fileName;
    public String cacheDir;
    public int targetWidth;
    public int targetHeight;
    public int targetOption;
    public int reqWidth;
    public int reqHeight;
    public int maxBytes;
    public int density;
    public ImageResult result;
    public ImageLoader2.ResultFilter resultFilter;
    public ImageListener listener;
    public ImageListener.Transformer transformer;
    public volatile boolean cancelled;
    private DisplayOptions options;
    private String tag;

    /**
     * The memory cache key: the address (or its md5 where set) at the shown size.
     */
    public String getKey() {
        return (urlMd5 != null ? urlMd5 : url) + "_" + targetWidth + "x" + targetHeight;
    }

    public DisplayOptions getOptions() {
        return options;
    }

    public void setOptions(DisplayOptions options) {
        this.options = options;
    }

    /**
     * The owner of the request, such as a screen's name.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isShowFailureWhenEmpty() {
        return true;
    }

    public void addUrl(int index, String url) {
        if (urls == null) {
            urls = new ArrayList<>();
        }
        urls.add(index, url);
    }

    /**
     * The value of an HTTP header to send; the request sets none of its own.
     */
    public String header(String name, String defaultValue) {
        return defaultValue;
    }

    /**
     * Lets go of the view and result once the request has been delivered.
     */
    public void finish() {
        imageView = null;
        listener = null;
    }
}
