/*
 * Text is trimmed first; null, empty or out-of-range text throws a runtime exception, which yields
 * the default, e.g. parseInt(" 42 ", 0) is 42.
 */
package org.ixrotor.common.util;

/**
 * Number parsing that falls back to a default.
 */
public class NumberUtils {

	public static int parseInt(String text, int defaultValue) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	public static Long parseLong(String text, long defaultValue) {
		try {
			return Long.parseLong(text.trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}
}
