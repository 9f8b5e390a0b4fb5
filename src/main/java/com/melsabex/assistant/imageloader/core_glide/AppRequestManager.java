/*
 * Glide request manager that hands out AppRequestBuilder instances and keeps its default options
 * as AppRequestOptions. as builds the builder directly. load, asBitmap and asDrawable reach it
 * through the superclass, which creates builders through as, so their casts hold. GlideApp.with
 * casts Glide's manager to this type.
 */
package com.melsabex.assistant.imageloader.core_glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request manager that creates {@link AppRequestBuilder}s and keeps its options as {@link AppRequestOptions}.
 *
 */
public class AppRequestManager extends RequestManager {

    public AppRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions options) {
        // A plain RequestOptions is copied into a new AppRequestOptions before it is stored, so
        // the stored defaults always have the app type; an AppRequestOptions passes through
        // unchanged.
        if (!(options instanceof AppRequestOptions)) {
            options = new AppRequestOptions().apply(options);
        }

        super.setRequestOptions(options);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<Drawable> load(@Nullable String string) {
        return (AppRequestBuilder) super.load(string);
    }

    @CheckResult
    @NonNull
    public <ResourceType> AppRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Every builder this manager creates is built here, sharing this manager's glide instance
        // and context.
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<Bitmap> asBitmap() {
        // The superclass builds through as(Bitmap.class) and then applies its bitmap decode
        // options to that same builder, so the runtime type is AppRequestBuilder.
        return (AppRequestBuilder) super.asBitmap();
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder) super.asDrawable();
    }

}
