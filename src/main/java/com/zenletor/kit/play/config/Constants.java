package com.zenletor.kit.play.config;

import android.os.Environment;

public class Constants {

	public static class UriPrefix {
		public static final String assetsPrefix = "assets://";
	}

	public static class IntentKeys {
		public static final String dataKey = "data";
	}

	/**
	 * Bit masks of the live-source import requests: every one holds IMPORT_LIVE_SOURCE's bits, and
	 * a whole-channel import is IMPORT_LIVE_CHANNEL.
	 */
	public static class RequestCode {
		public static final int IMPORT_LIVE_SOURCE = 0x40;
		public static final int IMPORT_LIVE_CHANNEL = 0xC0;
	}

	public static class PathConfig {
		private static final String appDir = Environment.getExternalStorageDirectory().getPath() + "/zenletor/";
		public static final String plugInDir = appDir + "plugin";
		public static final String exportDir = appDir + "export/";
	}

	public static class SplashConfig {
		/**
		 * Milliseconds the splash screen waits before the main screen.
		 */
		public static final long mainScreenDelay = 2000L;
	}

	public static class VideoConfig {
		public static final String[] videoExtensions = {".mp4", ".3gp", ".mkv", ".avi", ".flv", ".rmvb", ".rm",
				".wmv", ".mov", ".mpg", ".mpeg", ".ts", ".m4v", ".webm", ".asf", ".vob", ".f4v"};
		/**
		 * Whether play statistics are sent.
		 */
		public static boolean enabled = true;
	}
}
