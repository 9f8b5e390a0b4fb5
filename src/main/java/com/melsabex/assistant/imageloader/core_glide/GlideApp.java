package com.melsabex.assistant.imageloader.core_glide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * The entry point for interacting with Glide for Library developers.
 *
 */
public final class GlideApp {

    /**
     * see {@link Glide#with(Context)}
     */
    @NonNull
    public static AppRequestManager with(@NonNull Context context) {
        // The cast holds only if Glide creates AppRequestManager instances. Otherwise it throws
        // ClassCastException.
        return (AppRequestManager) Glide.with(context);
    }

    /**
     * see {@link Glide#with(Fragment)}
     */
    @NonNull
    public static AppRequestManager with(@NonNull Fragment fragment) {
        // Same cast rule as with(Context).
        return (AppRequestManager) Glide.with(fragment);
    }
}
