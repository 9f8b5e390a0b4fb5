package org.ixrotor.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileChecker {

	public static boolean exists(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	public static boolean copyFile(File src, File dest, boolean deleteSource) {
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
			byte[] buf = new byte[8 * 1024];
			int num;
			while ((num = in.read(buf)) != -1) {
				out.write(buf, 0, num);
			}
		} catch (IOException e) {
			Logger.printException(e);
			return false;
		}
		if (deleteSource) {
			src.delete();
		}
		return true;
	}

	public static boolean deleteFile(String path) {
		return !TextUtils.isEmpty(path) && deleteFile(new File(path));
	}

	public static boolean deleteFile(File file) {
		return file.delete();
	}

	/**
	 * Deletes a folder's content, and the folder itself unless keepSelf.
	 */
	public static void deleteFiles(File file, boolean keepSelf) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFiles(child, false);
			}
		}
		if (!keepSelf) {
			file.delete();
		}
	}

	/**
	 * The size of a file, or of all files under a folder.
	 */
	public static long getFileSize(String path) {
		File file = new File(path);
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getFileSize(child.getPath());
		}
		return size;
	}

	/**
	 * The name with each character that a file name can't hold replaced by '_'.
	 */
	public static String toSafeName(String name) {
		return name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
	}
}
