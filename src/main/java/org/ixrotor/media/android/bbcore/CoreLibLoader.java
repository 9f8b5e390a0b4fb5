/*
 * Loads the ijkplayer native libraries from the app's private "libs" directory, and downloads and
 * unpacks a per-ABI zip when they are missing or from another version. The static loadState
 * records whether a load was tried and how it ended, so isReady reads the disk only while it is
 * still LS_NORMAL. startCoreDownload runs CoreDownloadTask on the given executor. Its prepareCore
 * reuses or downloads the zip and unzips it into a "bbcore" folder, installCoreFiles copies that
 * folder into "libs" and calls loadNativeLibs, and the result reaches the listener or a Toast.
 */
package org.ixrotor.media.android.bbcore;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Executor;

import org.dorlerio.android.dialog.BaseDialog;
import org.dorlerio.android.dialog.DialogFactory;
import org.ixrotor.util.AbiProvider;
import org.ixrotor.common.util.NumberUtils;
import org.ixrotor.util.FeatureFlags;
import org.ixrotor.util.FileChecker;
import org.ixrotor.util.Logger;
import org.ixrotor.util.ZipExtractor;

import tv.danmaku.ijk.media.player.IjkLibLoader;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 内核库载入＆下载管理器
 */
public class CoreLibLoader {
	/**
	 * 内核库目标配置结果
	 */
	public interface OnResultListener {
		/**
		 * 事件处理器
		 * 
		 * @param result
		 *            0成功
		 * @return 是否已处理完毕,若结束后不需要再Toast处理
		 */
		public boolean onResult(int result);
	}

	/** 正常状态 */
	private static final int LS_NORMAL = 1;
	/** 已载入内核库 */
	private static final int LS_LOADED = 2;
	/** 载入内核库失败 */
	private static final int LS_FAILED = 3;

	private static final String LIBIJKFFMPEG_SO = "libijkffmpeg.so";
	private static final String LIBIJKPLAYER_SO = "libijkplayer.so";
	private static final String LIBIJKSDL_SO = "libijksdl.so";

	/**
	 * Shared by every caller and task, and nothing here resets it to LS_NORMAL; a later
	 * loadNativeLibs call can still switch it between LS_LOADED and LS_FAILED.
	 */
	private static int loadState = LS_NORMAL;

	/**
	 * The three file names that must all be present and non-empty in "libs"; hasAllLibFiles
	 * compares only how many of them it found.
	 */
	static Set<String> coreLibNames = new LinkedHashSet<>();

	static {
		coreLibNames.add(LIBIJKFFMPEG_SO);
		coreLibNames.add(LIBIJKPLAYER_SO);
		coreLibNames.add(LIBIJKSDL_SO);
	}

	/**
	 * 内核版本号
	 * 
	 * 以"v"开头的文件名（如 v1 v2 ..）表示版本号
	 * 
	 * @param context 上下文
	 * @return 版本号，未找到时为-1
	 */
	public static int getLibVersion(Context context) {
		// listFiles gives no fixed order, so if several files start with "v", whichever comes
		// first decides the version; installCoreFiles deletes old markers so only one remains.
		File[] files = context.getDir("libs", 0).listFiles();

		if (files == null) {
			return -1;
		}

		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();

			// 以"v"开头的文件名即为版本号标识
			if (name.startsWith("v")) {
				// A file named "v12" gives 12; a name with no digits after the "v" gets the
				// fallback -1 passed here.
				return NumberUtils.parseInt(name.substring(1, name.length()), -1);
			}
		}

		return -1;
	}

	/**
	 * 启动内核下载&加载流程
	 * 
	 * @param context
	 * @param executor
	 * @param path 核心库压缩包所在目录
	 * @param version 目标版本号，与本地版本号不同时删除旧的压缩包
	 * @param coreLink 内核库下载链接
	 * @param abi 如armeabi, arm64 等
	 * @param listener 配置结束后的回调
	 */
	public static void startCoreDownload(Context context, Executor executor, String path, int version, String coreLink, String abi, OnResultListener listener) {
		CoreDownloadTask coreDownloadTask = new CoreDownloadTask(context, listener);
		// prepareCore reads these by index: params[0] the zip directory, [1] the link, [2] the ABI
		// and [3] the version as a string.
		coreDownloadTask.executeOnExecutor(executor, path, coreLink, abi, String.valueOf(version));
	}

	/**
	 * 是否已载入内核库
	 * 
	 * @return true为已载入
	 */
	public static boolean isLoaded() {
		return (LS_LOADED == loadState);
	}

	/**
	 * 是否已内核库可用（即全部资源已下载加载）
	 * 
	 * @param context 上下文
	 * @param version 版本号
	 * @return true为已可用状态
	 */
	public static boolean isReady(Context context, int version) {
		// Once a load has been tried, the answer comes from the stored state without checking the
		// files or the version again.
		if (LS_NORMAL != loadState) {
			// 已载入成功即为可用
			return (LS_LOADED == loadState);
		}

		if (!hasAllLibFiles(context)) {
			return false;
		} else if(version == getLibVersion(context)) {
			String libDir = context.getDir("libs", 0).getAbsolutePath() + File.separator;

			return loadNativeLibs(libDir);
		}

		return false;
	}

	/**
	 * 是否已下载内核所有库文件
	 * 
	 * @param context 上下文,用于获取内核库保存目录
	 * @return true为已下载齐全
	 */
	public static boolean hasAllLibFiles(Context context) {
		File[] files = context.getDir("libs", 0).listFiles();

		if (files == null) {
			return false;
		}

		// Zero-length files are skipped, so an empty copy counts as missing: if libijksdl.so is
		// empty, 2 of 3 names are found and the result is false.
		Set<String> datFiles = new HashSet<String>();

		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();

			if (!coreLibNames.contains(name)) {
				continue;
			}

			if (files[i].length() > 0) {
				datFiles.add(name);
			}
		}

		return (coreLibNames.size() == datFiles.size());
	}

	/**
	 * 加载内核相关native库
	 * 
	 * @param libDir Libs规范目录路径：../files/libs，需要后缀 '/' or '\'
	 * @return 是否成功
	 */
	private static boolean loadNativeLibs(final String libDir) {
		try {
			// A one-element array lets the anonymous loader record that it ran.
			final int[] succeed = {0};

			IjkMediaPlayer.loadLibrariesOnce(new IjkLibLoader() {
				@Override
				public void loadLibrary(String libName) {
					// The loader builds the path from libDir, so libDir must end with a separator.
					System.load(libDir + "lib" + libName + ".so");
					succeed[0] = 1;
				}
			});

			// 加载器未被调用时，直接载入存储的库
			if (0 == succeed[0]) {
				// 载入内核库，下列顺序必须FFmpeg->IJKSDL->IJKPlayer
				System.load(libDir + LIBIJKFFMPEG_SO);
				System.load(libDir + LIBIJKSDL_SO);
				System.load(libDir + LIBIJKPLAYER_SO);
			}

			// Any Throwable from the loads or from this call goes to the catch, which sets
			// LS_FAILED.
			IjkMediaPlayer.native_profileBegin(LIBIJKPLAYER_SO);

			loadState = LS_LOADED;
		} catch (Throwable e) {
			Logger.print(">>error=" + e.getMessage());
			Logger.printException(e);
			loadState = LS_FAILED;
			return false;
		}

		return true;
	}

	/**
	 * 内核库下载任务
	 */
	static class CoreDownloadTask extends AsyncTask<String, String, Integer> {
		Context context;
		OnResultListener listener;
		BaseDialog progressDialog;

		CoreDownloadTask(Context context, OnResultListener listener) {
			this.listener = listener;
			// The application context is kept for the work and the Toasts; a dialog is built only
			// when an Activity is passed, and without one, progress messages are dropped.
			this.context = context.getApplicationContext();

			if (context instanceof Activity) {
				progressDialog = DialogFactory.create(context, 0, 0, null, "加载核心库", false, "load_core");
				progressDialog.setCanceledOnTouchOutside(false);
			}
		}

		/** 0-正常; -1-失败 */
		private int installCoreFiles(File srcDir) {
			File[] files = srcDir.listFiles();

			// An empty or unreadable source returns -1 before "libs" is touched.
			if (files == null || files.length <= 0) {
				return -1;
			}

			File libDir = context.getDir("libs", 0);
			// The version marker of an older core would stand beside the new one
			File[] installed = libDir.listFiles();
			// Old version markers are removed first so that getLibVersion sees only the marker
			// from the new files.
			for (int i = 0; installed != null && i < installed.length; i++) {
				if (installed[i].getName().startsWith("v")) {
					FileChecker.deleteFile(installed[i]);
				}
			}

			for (File srcFile : files) {
				publishProgress("正在加载核心库...");

				File destFile = new File(libDir + File.separator + srcFile.getName());

				// Stops at the first failed copy and returns -1, with the files copied before it
				// already in place.
				if (!FileChecker.copyFile(srcFile, destFile, false)) {
					return -1;
				}
			}

			// 复制完成后载入内核库
			boolean loaded = loadNativeLibs(context.getDir("libs", 0).getAbsolutePath() + File.separator);

			return (loaded ? 0 : -1);
		}

		private boolean downloadCore(String url, String savePath) {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream os = null;
			boolean result = false;

			try {
				conn = (HttpURLConnection) new URL(url).openConnection();

				File file = new File(savePath);

				// FileOutputStream truncates an existing file anyway; this step only makes sure
				// the parent directories exist.
				if (!file.exists()) {
					file.getParentFile().mkdirs();
					file.createNewFile();
				}

				long total = 0;
				long contentLength;

				// getContentLengthLong needs API 24; the older call returns an int. Both give -1
				// when the server sends no length.
				if (FeatureFlags.isAtLeastN()) {
					contentLength = conn.getContentLengthLong();
				} else {
					contentLength = conn.getContentLength();
				}

				is = conn.getInputStream();
				os = new FileOutputStream(file);

				byte[] buffer = new byte[8192];
				int len;
				long reads = 0;

				while (-1 != (len = is.read(buffer))) {
					os.write(buffer, 0, len);
					total += len;
					reads += len;

					// 每累计约1%的数据更新一次进度
					if (reads * 100 > contentLength) {
						publishProgress("正在下载核心库..." + (total * 100) / contentLength + "%");
						reads = 0;
					}
				}

				os.flush();

				result = true;
			} catch (Exception e) {
				Logger.printException(e);
			} finally {
				// Each close has its own try, so a failure in one still lets the other run and the
				// connection disconnect.
				try {
					os.close();
				} catch (Exception e) {
					Logger.printException(e);
				}
				try {
					if (null != is) {
						is.close();
					}
				} catch (Exception e) {
					Logger.printException(e);
				}
				if (null != conn) {
					conn.disconnect();
				}
			}

			return result;
		}

		/** 下载/解压并安装核心库，0为成功 */
		protected Integer prepareCore(String... params) {
			publishProgress("正在检查本地核心库完整性...");

			String abiName;

			String abi;

			// An empty ABI argument falls back to AbiProvider; "arm64" gives the zip
			// <path>/bbcore_arm64.zip, which unzips into <path>/bbcore/.
			if (!TextUtils.isEmpty(params[2])) {
				abi = params[2];
			} else {
				abi = AbiProvider.getAbi();
			}

			if (!TextUtils.isEmpty(abi)) {
				abiName = "bbcore_" + abi;
			} else {
				abiName = "bbcore";
			}

			Logger.print("abi_name="+abiName );

			String coreDirPath = params[0] + File.separator + "bbcore/";
			String srcPath = params[0] + File.separator + abiName + ".zip";
			File coreFiles = new File(coreDirPath);

			// The old extracted folder is cleared so that files from an earlier zip are not copied
			// again.
			if (coreFiles.exists()) {
				// 清除，准备重复覆盖内核库
				FileChecker.deleteFiles(coreFiles, false);
			}

			File coreZip = new File(srcPath);

			int curVer = getLibVersion(context);
			// A version argument that is not a number falls back to the installed version, so the
			// cached zip is kept.
			int lastVer = NumberUtils.parseInt(params[3], curVer);

			// A different target version, including when no marker exists (-1), deletes the cached
			// zip and forces a download.
			if (lastVer != curVer) {
				// 版本更换, 则删除老的
				FileChecker.deleteFile(coreZip);
			}

			// If unzipping fails, the break skips to the download path; if it succeeds but no
			// folder appears, control also falls through to the download.
			decompress:
			if (coreZip.exists() && coreZip.length() > 0) {
				publishProgress("正在解压核心库...");

				// 核心库存在的情况下，执行解压安装
				try {
					ZipExtractor.unzip(srcPath, params[0], "bbcore", null);
				} catch (Exception e) {
					Logger.printException(e);
					// 不return,重新下载一次
					break decompress;
				}

				File coreLoadFiles = new File(coreDirPath);

				if (coreLoadFiles.exists()) {
					return installCoreFiles(coreLoadFiles);
				}
			}

			// 本地核心库还未下载

			publishProgress("正在下载核心库...");

			if (!downloadCore(params[1], srcPath)) {
				return -1;
			}

			publishProgress("正在解压核心库...");

			// Here an unzip error is only logged, and the check that the folder exists decides the
			// result.
			try {
				ZipExtractor.unzip(srcPath, params[0], "bbcore", null);
			} catch (Exception e) {
				Logger.printException(e);
			}

			File coreLoadFiles = new File(coreDirPath);

			if (!coreLoadFiles.exists()) {
				return -1;
			}

			return installCoreFiles(coreLoadFiles);
		}

		/** 处理配置结果 */
		protected void handleResult(Integer result) {
			// Runs on the main thread through onPostExecute; a listener that returns true
			// suppresses the Toast, and a null listener always gets one.
			if (null != progressDialog) {
				progressDialog.dismiss();
			}

			boolean isProcessed = (listener != null && listener.onResult(result));

			if (!isProcessed) {
				if (result == 0) {
					Toast.makeText(context, "核心库配置成功~", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "核心库配置失败~", Toast.LENGTH_SHORT).show();
				}
			}
		}

		protected void updateProgress(String... message) {
			if (null != progressDialog) {
				// Only the first message is shown; each publishProgress call passes one string.
				progressDialog.setMessage(message[0]);
			}
		}

		@Override
		protected Integer doInBackground(String... params) {
			return prepareCore(params);
		}

		@Override
		protected void onPreExecute() {
			if (null != progressDialog) {
				progressDialog.show();
			}

			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			updateProgress(values);
		}

		@Override
		protected void onPostExecute(Integer result) {
			handleResult(result);
		}
	}
}
