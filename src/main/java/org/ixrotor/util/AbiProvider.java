package org.ixrotor.util;

import android.os.Build;

public class AbiProvider {

	/**
	 * The device's preferred ABI, such as "arm64-v8a" or "armeabi-v7a".
	 */
	public static String getAbi() {
		return Build.SUPPORTED_ABIS[0];
	}
}
