package com.zenletor.kit.play.config;

import com.zenletor.kit.play.app.BoboApplication;

/**
 * The app's settings. Each value can be pointed elsewhere by the system property "play.<name>",
 * such as -Dplay.coreLibUrl=http://127.0.0.1:8080/bbcore.zip.
 */
public class AppConfig {

	private static String get(String name, String defaultValue) {
		return System.getProperty("play." + name, defaultValue);
	}

	public static boolean isBannerEnabled() {
		return Boolean.parseBoolean(get("bannerEnabled", "true"));
	}

	/**
	 * The splash ad.
	 */
	public static boolean isKaipingEnabled() {
		return Boolean.parseBoolean(get("kaipingEnabled", "true"));
	}

	/**
	 * The interstitial ad of the player.
	 */
	public static boolean isChapingEnabled() {
		return Boolean.parseBoolean(get("chapingEnabled", "true"));
	}

	public static String getGdtId() {
		return get("gdtId", "");
	}

	public static String getBannerId() {
		return get("bannerId", "");
	}

	public static String getSplashId() {
		return get("splashId", "");
	}

	public static String getChapingId() {
		return get("chapingId", "");
	}

	/**
	 * The base URL of a web service, such as "bmobUrl" or "iqiyiUrl".
	 */
	public static String getUrl(String name, String defaultUrl) {
		return get(name, defaultUrl);
	}

	/**
	 * The key of the catalogue service.
	 */
	public static String getIqiyiApiKey() {
		return get("iqiyiApiKey", "");
	}

	/**
	 * The version of the player core that this app needs.
	 */
	public static int getCoreVersion() {
		return Integer.parseInt(get("coreVersion", "1"));
	}

	public static String getCoreLibUrl() {
		return get("coreLibUrl", "");
	}

	/**
	 * The newest version of the app, which is the installed one unless set.
	 */
	public static String getCurVersionName() {
		return get("curVersionName", BoboApplication.getInstance().getVersionName());
	}
}
