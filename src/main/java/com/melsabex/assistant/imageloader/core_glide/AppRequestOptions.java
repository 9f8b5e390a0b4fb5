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
     * Named methods call the superclass's method and cast the result. The one-letter overrides
     * call the named methods. A named method must call super, not this, or the pair would recurse
     * without end. Each cast holds only while the superclass returns an AppRequestOptions.
     */
    @CheckResult
    public final AppRequestOptions copy() {
        return (AppRequestOptions) super.a();
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions dontTransform() {
        return (AppRequestOptions) super.b();
    }

    @NonNull
    public final AppRequestOptions dontAnimate() {
        return (AppRequestOptions) super.c();
    }

    @NonNull
    public final AppRequestOptions optionalCenterCrop() {
        return (AppRequestOptions) super.d();
    }

    /**
     * Callers holding a plain RequestOptions still get an AppRequestOptions back from a().
     */
    @Override
    @CheckResult
    public RequestOptions a() {
        return copy();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@FloatRange(from = 0.0, to = 1.0) float value) {
        return opacity(value);
    }

    /**
     * The int overload a goes to placeholder and the int overload b goes to errorDrawable.
     * Swapping them would switch the two drawables.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@DrawableRes int resourceId) {
        return placeholder(resourceId);
    }

    /**
     * Both sizes are passed on as given, with no check here.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(int width, int height) {
        return override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@NonNull RequestOptions options) {
        // AppRequestManager and AppRequestBuilder use this to turn plain RequestOptions into this
        // type.
        return applyRequestOptions(options);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@NonNull Priority priority) {
        return priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@NonNull DownsampleStrategy strategy) {
        return downsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public <T> RequestOptions a(@NonNull Option<T> option, @NonNull T value) {
        return setOption(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@NonNull Transformation<Bitmap> transformation) {
        return transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(boolean skip) {
        // The boolean overload a goes to skipMemoryCache and the boolean overload b goes to
        // isCacheable. The two must not be swapped.
        return skipMemoryCache(skip);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b() {
        return dontTransform();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(@DrawableRes int resourceId) {
        return errorDrawable(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(@NonNull DiskCacheStrategy strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(@NonNull com.bumptech.glide.load.g format) {
        return format(format);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(@NonNull Class<?> resourceClass) {
        return resourceClass(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(boolean cacheable) {
        return isCacheable(cacheable);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions opacity(@FloatRange(from = 0.0, to = 1.0) float value) {
        return (AppRequestOptions) super.a(value);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions override(int width, int height) {
        return (AppRequestOptions) super.a(width, height);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions applyRequestOptions(@NonNull RequestOptions options) {
        return (AppRequestOptions) super.a(options);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions priority(@NonNull Priority priority) {
        return (AppRequestOptions) super.a(priority);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (AppRequestOptions) super.a(strategy);
    }

    @CheckResult
    @NonNull
    public final <T> AppRequestOptions setOption(@NonNull Option<T> option, @NonNull T value) {
        return (AppRequestOptions) super.a(option, value);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.a(transformation);
    }

    @Override
    @NonNull
    public RequestOptions c() {
        return dontAnimate();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions c(@IntRange(from = 0L) int timeout) {
        return timeout(timeout);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.b(strategy);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions format(@NonNull com.bumptech.glide.load.g format) {
        return (AppRequestOptions) super.b(format);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions resourceClass(@NonNull Class<?> resourceClass) {
        return (AppRequestOptions) super.b(resourceClass);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions skipMemoryCache(boolean skip) {
        // Calls the boolean a on super, not on this, which would loop back through the override
        // above.
        return (AppRequestOptions) super.a(skip);
    }

    @Override
    @CheckResult
    public Object clone() {
        // Cloning yields an AppRequestOptions because it goes through copy().
        return copy();
    }

    @Override
    @NonNull
    public RequestOptions d() {
        return optionalCenterCrop();
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions placeholder(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.a(resourceId);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions isCacheable(boolean cacheable) {
        return (AppRequestOptions) super.b(cacheable);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions errorDrawable(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.b(resourceId);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions timeout(@IntRange(from = 0L) int timeout) {
        return (AppRequestOptions) super.c(timeout);
    }
}
