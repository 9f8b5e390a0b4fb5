/*
 * Extends Glide's RequestBuilder so that option calls keep returning the app's builder type. The
 * option setters make sure requestOptions holds an AppRequestOptions, call the matching method on
 * it and return this builder. apply, transition and load delegate to the superclass and cast its
 * result. AppRequestManager.as creates the instances, and the constructor is package-private.
 */
package com.melsabex.assistant.imageloader.core_glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request builder whose option calls return {@link AppRequestBuilder}.
 *
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    AppRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
            @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }



    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        // If getMutableOptions() returns an AppRequestOptions, that object is used as is. Otherwise requestOptions
        // is first copied into a new AppRequestOptions. The result replaces requestOptions, and
        // this same builder is returned, not a copy. transform, error, dontTransform and
        // timeout follow the same pattern.
        requestOptions = (getMutableOptions() instanceof AppRequestOptions
                ? ((AppRequestOptions) getMutableOptions()) : new AppRequestOptions()
                .apply(requestOptions))
                .placeholder(resourceId);
        return this;
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        requestOptions = (getMutableOptions() instanceof AppRequestOptions
                ? ((AppRequestOptions) getMutableOptions()) : new AppRequestOptions()
                .apply(requestOptions))
                .transform(transformation);
        return this;
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
        requestOptions = (getMutableOptions() instanceof AppRequestOptions
                ? ((AppRequestOptions) getMutableOptions()) : new AppRequestOptions()
                .apply(requestOptions))
                .error(resourceId);
        return this;
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> apply(@NonNull RequestOptions options) {
        // The cast holds because RequestBuilder's option methods return the same builder instance,
        // whose runtime class is AppRequestBuilder.
        return (AppRequestBuilder) super.apply(options);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> options) {
        // As with apply, the superclass returns this builder, so the cast can't fail.
        return (AppRequestBuilder) super.transition(options);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> load(@Nullable Object model) {
        // Takes any model type. The String overload below routes to the superclass's String
        // version, so string models keep their own handling.
        return (AppRequestBuilder) super.load(model);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (AppRequestBuilder) super.load(string);
    }

    @CheckResult
    public AppRequestBuilder<TranscodeType> copy() {
        // super.clone works from Object.clone, so the copy's runtime class is still
        // AppRequestBuilder and the cast holds.
        return (AppRequestBuilder) super.clone();
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> dontTransform() {
        requestOptions = (getMutableOptions() instanceof AppRequestOptions
                ? ((AppRequestOptions) getMutableOptions()) : new AppRequestOptions()
                .apply(requestOptions))
                .dontTransform();
        return this;
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> dontAnimate() {
        // Converts requestOptions to AppRequestOptions first, like placeholder, and then disables
        // the transition on it.
        requestOptions = (getMutableOptions() instanceof AppRequestOptions
                ? ((AppRequestOptions) getMutableOptions()) : new AppRequestOptions()
                .apply(requestOptions))
                .dontAnimate();
        return this;
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> timeout(@IntRange(from = 0L) int timeout) {
        // The value is annotated to be at least zero and is stored on the options as is, with no
        // check here.
        requestOptions = (getMutableOptions() instanceof AppRequestOptions
                ? ((AppRequestOptions) getMutableOptions()) : new AppRequestOptions()
                .apply(requestOptions))
                .timeout(timeout);
        return this;
    }

    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        // clone defers to copy, so both return the narrowed type, and an override of copy changes
        // both.
        return copy();
    }

}
