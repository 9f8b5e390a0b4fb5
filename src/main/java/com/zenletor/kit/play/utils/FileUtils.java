package com.zenletor.kit.play.utils;

import org.ixrotor.util.Logger;
import org.mozilla.universalchardet.UniversalDetector;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class FileUtils {

	/**
	 * The charset of a text file, such as "UTF-8" or "GB18030", or null when it can't be told.
	 */
	public static String detectCharset(File file) {
		try (InputStream in = new FileInputStream(file)) {
			return detectCharset(in);
		} catch (IOException e) {
			Logger.printException(e);
			return null;
		}
	}

	/**
	 * As for a file; the descriptor is read from where it stands and left there.
	 */
	public static String detectCharset(FileDescriptor fileDescriptor) {
		FileChannel channel = new FileInputStream(fileDescriptor).getChannel();
		try {
			long position = channel.position();
			String charset = detectCharset(new FileInputStream(fileDescriptor));
			channel.position(position);
			return charset;
		} catch (IOException e) {
			Logger.printException(e);
			return null;
		}
	}

	private static String detectCharset(InputStream in) throws IOException {
		UniversalDetector detector = new UniversalDetector(null);
		byte[] buf = new byte[4096];
		int num;
		while ((num = in.read(buf)) > 0 && !detector.isDone()) {
			detector.handleData(buf, 0, num);
		}
		detector.dataEnd();
		return detector.getDetectedCharset();
	}

	/**
	 * {parent folder ending with "/", name} of a path, or null for a path without a parent.
	 */
	public static String[] parsePath(String path) {
		File file = new File(path);
		String parent = file.getParent();
		return parent == null ? null : new String[]{parent.endsWith("/") ? parent : parent + "/", file.getName()};
	}
}
