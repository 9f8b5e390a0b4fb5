package org.ixrotor.util;

import android.text.TextUtils;

import java.io.File;

public class FileChecker {

	public static boolean exists(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

}
