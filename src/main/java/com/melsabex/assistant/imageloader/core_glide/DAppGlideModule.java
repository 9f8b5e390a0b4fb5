package com.melsabex.assistant.imageloader.core_glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.melsabex.assistant.imageloader.config.ImageConfig;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * A custom {@link AppGlideModule} extension.
 *
 */
@GlideModule
public class DAppGlideModule extends AppGlideModule {

    /**
     * Applies options to the {@link GlideBuilder} before initializing Glide.
     *
     * @param context The application context.
     * @param builder The GlideBuilder to apply options to before Glide is initialized.
     */
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // applyOptions runs once, while Glide is being built, so Logger.debug is read only then;
        // changing it later leaves Glide's log level as it was.
        if (org.ixrotor.util.Logger.debug){
            builder.setLogLevel(Log.DEBUG);
        }else {
            builder.setLogLevel(Log.ERROR);
        }

        // The cache goes under ImageConfig.storageDir. If that folder cannot be created or
        // written, AppDiskCacheFactory falls back to a folder of the same name inside the app
        // cache directory.
        builder.setDiskCache(new AppDiskCacheFactory(context, ImageConfig.storageDir));
    }

    /**
     * VideoThumbnailLoader takes only String models that start with VIDEO_PREFIX. handles()
     * returns false for every other string.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // register video thumbnail generator
        registry.prepend(String.class, Bitmap.class, new VideoThumbnailLoaderFactory());


        // register okhttp with 30 second timeouts
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // All three settings use the same 30 second value. One client is built here and shared by
        // every GlideUrl load.
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(builder.build()));
    }
}
