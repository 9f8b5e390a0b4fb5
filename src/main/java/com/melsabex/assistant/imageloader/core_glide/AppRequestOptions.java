/*
 * Narrows Glide's RequestOptions so that chained option calls keep the app's options type.
 * AppRequestBuilder and AppRequestManager store options only in this type. The class is final and
 * adds one option of its own, isCacheable, which maps onto skipMemoryCache with the flag inverted.
 * clone returns copy, so cloning also yields this type.
 */
package com.melsabex.assistant.imageloader.core_glide;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose chained calls return {@link AppRequestOptions}.
 *
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {

    /**
     * Each method calls the superclass's method and casts the result, which holds because the
     * superclass returns this object or its clone.
     */
    @CheckResult
    public final AppRequestOptions copy() {
        return (AppRequestOptions) super.clone();
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions dontTransform() {
        return (AppRequestOptions) super.dontTransform();
    }

    @NonNull
    public final AppRequestOptions dontAnimate() {
        return (AppRequestOptions) super.dontAnimate();
    }

    @NonNull
    public final AppRequestOptions optionalCenterCrop() {
        // Center-crops only the resource types that support the transformation; it doesn't fail
        // for other types.
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float value) {
        // The superclass rejects values outside 0 to 1; for example, 0.5 loads at half the
        // target's size.
        return (AppRequestOptions) super.sizeMultiplier(value);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions override(int width, int height) {
        // Fixes the load size in pixels, in place of the size measured from the target.
        return (AppRequestOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions apply(@NonNull RequestOptions options) {
        // Copies the fields set on options onto this object; for the same field, the later value
        // overwrites the earlier one.
        return (AppRequestOptions) super.apply(options);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions priority(@NonNull Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    public final <T> AppRequestOptions set(@NonNull Option<T> option, @NonNull T value) {
        // Stores a typed decoder option. A second call with the same option key replaces the first
        // value.
        return (AppRequestOptions) super.set(option, value);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        // The transformation is applied to Bitmap results and to drawables that wrap bitmaps.
        return (AppRequestOptions) super.transform(transformation);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // Controls which forms of the resource, original data or decoded result, are written to
        // the disk cache.
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions format(@NonNull com.bumptech.glide.load.DecodeFormat format) {
        return (AppRequestOptions) super.format(format);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (AppRequestOptions) super.decode(resourceClass);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions skipMemoryCache(boolean skip) {
        // Affects only the memory cache; disk caching is set by diskCacheStrategy.
        return (AppRequestOptions) super.skipMemoryCache(skip);
    }

    @Override
    @CheckResult
    public AppRequestOptions clone() {
        // Returns copy, so cloning through the Cloneable interface also yields AppRequestOptions.
        return copy();
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions placeholder(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions isCacheable(boolean cacheable) {
        // The flag is inverted: isCacheable(false) becomes skipMemoryCache(true) and keeps the
        // result out of the memory cache; disk caching is left as it was.
        return (AppRequestOptions) super.skipMemoryCache(!cacheable);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions error(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.error(resourceId);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions timeout(@IntRange(from = 0L) int timeout) {
        // The value is annotated to be at least zero and passes to the superclass with no check
        // here.
        return (AppRequestOptions) super.timeout(timeout);
    }
}
