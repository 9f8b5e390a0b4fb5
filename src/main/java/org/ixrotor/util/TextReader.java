package org.ixrotor.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TextReader {
	
	public static String assetPrefix = "assets://";
	public static String filePrefix = "file://";

	public static String readText(Context context, String filepath) {
		String text = null;
		try {
			InputStream in = openStream(context, filepath);
			if (in != null) {
				BufferedInputStream bis = new BufferedInputStream(in);
				byte[] buf = new byte[8 * 1024];
				// Collects 8 KB chunks until end of stream and decodes only once at the end, so
				// multi-byte characters split across chunks stay intact.
				int num = bis.read(buf, 0, buf.length);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				while (num != -1) {
					bytes.write(buf, 0, num);
					num = bis.read(buf, 0, buf.length);
				}
				text = bytes.toString("utf-8");
				bis.close();
			}
		} catch (IOException ioe) {
			Logger.printException(ioe);
		}
		return text;
	}

	private static InputStream openStream(Context context, String filepath) throws IOException {
		InputStream in = null;
		if (TextUtils.isEmpty(filepath)) {
			return in;
		}

		if (filepath.startsWith(assetPrefix)) {
			String path = filepath.substring(assetPrefix.length());
			in = context.getResources().getAssets().open(path);
		} else if (filepath.startsWith(filePrefix)) {
			String path = filepath.substring(filePrefix.length());
			if (FileChecker.exists(path)) {
				in = new FileInputStream(path);
			}
		} else {
			in = new FileInputStream(filepath);
		}

		return in;
	}

}
