package org.ixrotor.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class TextFormatter {

	private static final Pattern USERNAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]{3,15}");
	private static final Pattern PASSWORD = Pattern.compile("[\\x21-\\x7e]{6,16}");
	private static final Pattern PHONE = Pattern.compile("1[3-9][0-9]{9}");

	/**
	 * 4 to 16 letters, digits or '_', starting with a letter.
	 */
	public static boolean isValidUsername(String username) {
		return username != null && USERNAME.matcher(username).matches();
	}

	/**
	 * 6 to 16 visible ASCII characters.
	 */
	public static boolean isValidPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	/**
	 * An 11-digit mainland mobile number.
	 */
	public static boolean isValidPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/**
	 * The file path behind a file:// Uri, or a content:// Uri that the media store knows; else
	 * null.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equals(uri.getScheme())) {
			try (Cursor cursor = context.getContentResolver().query(uri,
					new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
					if (index >= 0) {
						return cursor.getString(index);
					}
				}
			} catch (RuntimeException e) {
				Logger.printException(e);
			}
		}
		return null;
	}

	/**
	 * Whether the name ends in one of the extensions, each given with its dot, ignoring case.
	 */
	public static boolean hasExtension(String name, String... extensions) {
		int index = name.lastIndexOf('.');
		if (index == -1) {
			return false;
		}
		String ext = name.substring(index);
		for (String e : extensions) {
			if (ext.equalsIgnoreCase(e)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A size in bytes as text, such as "512B", "1.5KB" or "2.25GB".
	 */
	public static String format(long size) {
		String[] units = {"B", "KB", "MB", "GB", "TB"};
		double value = size;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		if (unit == 0) {
			return size + units[0];
		}
		String text = String.format(Locale.US, "%.2f", value).replaceAll("\\.?0+$", "");
		return text + units[unit];
	}

	/**
	 * How long before now a time was, such as "刚刚", "5分钟前", "3天前" or "2年前".
	 */
	public static String formatElapsed(long then, long now) {
		long minutes = (now - then) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 30 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		} else if (minutes < 365 * 24 * 60) {
			return minutes / (30 * 24 * 60) + "个月前";
		}
		return minutes / (365 * 24 * 60) + "年前";
	}

	/**
	 * Inserts the item after every item that does not sort after it.
	 */
	public static <T> void insertSorted(List<T> list, T item, Comparator<? super T> comparator) {
		int index = list.size();
		while (index > 0 && comparator.compare(list.get(index - 1), item) > 0) {
			index--;
		}
		list.add(index, item);
	}

	/**
	 * A field's value as a property value.
	 */
	public static Object convert(Object value) {
		return value;
	}
}
