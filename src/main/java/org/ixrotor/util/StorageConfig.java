/*
 * Picks the app's cache directory, preferring the external one while storage is mounted, creates
 * it, and records at construction whether it is writable and how many bytes are free there. Each
 * getInstance call builds and measures again, so the values are only as current as the instance.
 */
package org.ixrotor.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Where the app keeps its files: on external storage when it is mounted, else in the app's own
 * folder.
 */
public class StorageConfig {

	public final boolean cacheEnabled;
	public final long availableSize;
	private final File storageDir;

	private StorageConfig(Context context) {
		storageDir = getCacheDir(context, true);
		// The directory must exist before canWrite and StatFs look at it; a false result from
		// mkdirs, as when the folder already exists, is ignored.
		storageDir.mkdirs();
		cacheEnabled = storageDir.canWrite();
		StatFs stat = new StatFs(storageDir.getPath());
		// Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes give
		// 4,096,000.
		availableSize = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	public static StorageConfig getInstance(Context context) {
		return new StorageConfig(context);
	}

	public String getStorageDir() {
		return storageDir.getPath();
	}

	public static File getCacheDir(Context context, boolean external) {
		if (external && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File dir = context.getExternalCacheDir();
			// getExternalCacheDir can still return null, and then the internal cache dir below is
			// used.
			if (dir != null) {
				return dir;
			}
		}
		return context.getCacheDir();
	}
}
