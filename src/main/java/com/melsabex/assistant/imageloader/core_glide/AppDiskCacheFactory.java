/*
 * Gives Glide's disk LRU cache a directory. The directory is a subdirectory of the app cache dir
 * named after the last segment of the configured path, or else the configured path itself. The
 * two-argument constructor passes the library's default size. Glide's DiskLruCacheFactory calls
 * the anonymous directory getter when it builds the cache, so the directory is chosen then and not
 * at construction.
 */
package com.melsabex.assistant.imageloader.core_glide;

import android.content.Context;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

/**
 * if DiskCacheDirectory exist ,then create the Cache on this Directory
 */
public class AppDiskCacheFactory extends DiskLruCacheFactory {
    public AppDiskCacheFactory(final Context context, final String path) {
        this(context,path, DEFAULT_DISK_CACHE_SIZE);
    }
    public  AppDiskCacheFactory(final Context context, final String path, long diskCacheSize) {
        super(
                new DiskLruCacheFactory.CacheDirectoryGetter() {
                    @Nullable
                    private File resolveCacheDir(){
                        File directory = context.getCacheDir();
                        if (directory == null) {
                            // Without an app cache dir there is nothing to resolve, and
                            // getCacheDirectory falls through to the configured path.
                            return null;
                        }
                        if (path != null) {
                            File actual = new File(path);
                            // Only the last name segment of path is kept; for example
                            // "/sdcard/app/images" becomes <cacheDir>/images.
                            return new File(directory, actual.getName());
                        }else {
                            return directory;
                        }
                    }
                    @Override
                    public File getCacheDirectory() {
                        File file = resolveCacheDir();
                        // An existing resolved directory wins; otherwise the configured path is
                        // tried as an absolute location.
                        if (file != null && file.exists()){
                            return file;
                        }
                        //the Disk Dir not exist now ,so we get it and create it.
                        File directory = new File(path);
                        // The result of mkdirs is ignored; the exists and canWrite check below
                        // decides which directory is returned.
                        directory.mkdirs();
                        if (!directory.exists() || !directory.canWrite()){
                            // If the configured path can't be created or written, the resolved
                            // directory is returned anyway, even though it may not exist or may be
                            // null.
                            return file;
                        }
                        return directory;
                    }
                }
                ,diskCacheSize
        );
    }
}
