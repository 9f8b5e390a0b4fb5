/*
 * Hands each of Glide's configuration hooks to one DAppGlideModule held in a field, so options,
 * components and the manifest-parsing choice all come from it, and no module class is excluded. It
 * also gives Glide a request manager factory, so each request manager Glide builds for a lifecycle
 * is an AppRequestManager.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.melsabex.assistant.imageloader.core_glide.AppRequestManager;
import com.melsabex.assistant.imageloader.core_glide.DAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Registers the app's Glide module, which Glide looks up under this name (Glide's annotation
 * processor would write it for a @GlideModule), and makes Glide's request managers
 * AppRequestManagers, as GlideApp.with expects.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    /**
     * One instance serves every hook below, so whatever it sets in applyOptions is the same object
     * that later runs registerComponents.
     */
    private final DAppGlideModule appGlideModule = new DAppGlideModule();

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // Nothing is excluded, whatever other modules are found.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                    @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                // Each call builds a new AppRequestManager from the Glide instance, lifecycle,
                // tree node and context that Glide passed in.
                return new AppRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
