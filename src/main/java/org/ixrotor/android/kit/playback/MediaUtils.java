/*
 * Static helpers for converting time strings, reading the Wi-Fi IPv4 address, and writing debug
 * logs to standard output when the debug flag is set.
 */
package org.ixrotor.android.kit.playback;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Formatter;
import java.util.Locale;

public class MediaUtils {

	public static boolean debug = true;

	/**
	 * Parses H:M:S where the seconds may be fractional, e.g. 01:02:03.5 gives 1000*(3600+120)+3500
	 * = 3723500 ms; any parse failure or missing field is logged and returns -1.
	 */
	public static int parseTime(String timeStr) {
		int milliseconds = -1;
		try {
			String[] strings = timeStr.split(":");
			int hours = Integer.parseInt(strings[0]);
			int minutes = Integer.parseInt(strings[1]);
			float seconds = Float.parseFloat(strings[2]);
			milliseconds = 1000 * (hours * 3600 + minutes * 60) + (int) (seconds * 1000);
		} catch (Exception e) {
			log("upnp control set generateTime exception:" + e.getMessage());
		}
		return milliseconds;
	}

	/**
	 * Inverse of parseTime, truncated to whole seconds: 3723500 ms gives 01:02:03, and hours are
	 * not wrapped at 24.
	 */
	public static String formatTime(int milliseconds) {

		StringBuilder mTimeBuilder = new StringBuilder();
		Formatter mTimeFormater = new Formatter(mTimeBuilder, Locale.getDefault());
		int seconds = milliseconds / 1000;
		int s = seconds % 60;
		int m = (seconds / 60) % 60;
		int h = seconds / 3600;
		mTimeBuilder.setLength(0);
		return mTimeFormater.format("%02d:%02d:%02d", h, m, s).toString();
	}

	public static InetAddress getLocalAddress(Context c) throws UnknownHostException {
		WifiManager wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// The int holds the address with its first octet in the lowest byte, so the bytes are
		// taken from low to high.
		int ip = wifiInfo.getIpAddress();

		String ipString = String.format("%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff), (ip >> 24 & 0xff));

		return InetAddress.getByName(ipString);
	}

	public static void log(String msg) {
		if (debug) {
			System.out.println("Project_Screen:" + msg);
		}
	}

}
