/*
 * Builds one shared string of the device brand and model from android.os.Build, joined by a
 * backspace character, and reports whether it contains BRAND_XIAOMI, ignoring the case of the
 * device text.
 */
package com.zenletor.kit.play.domain.store;

public class DeviceInfo {
	private static DeviceInfo instance=null;
	private String brandModel;
	public static String BRAND_XIAOMI="xiaomi";
	private String deviceInfo;
	private DeviceInfo() {
		brandModel=buildBrandModel();
	}
	public static DeviceInfo getInstance() {
		if(instance==null)
			instance=new DeviceInfo();
		return instance;
	}
	private String buildBrandModel() {
		return android.os.Build.BRAND+'\b'+android.os.Build.MODEL;
	}
	public boolean isXiaomi() {
		return brandModel.toLowerCase().contains(BRAND_XIAOMI);
	}
	public String getDeviceInfo() {
		return deviceInfo;
	}
}
