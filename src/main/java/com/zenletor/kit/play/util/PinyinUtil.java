package com.zenletor.kit.play.util;

import android.icu.text.Transliterator;

import org.ixrotor.util.FeatureFlags;

public class PinyinUtil {

	private static Transliterator transliterator;

	/**
	 * Chinese characters spelled in pinyin without tone marks, so that names sort by their sound;
	 * other text stays as it is. Before Android 7.0 the text is returned unchanged.
	 */
	public static synchronized String toPinyin(String text) {
		if (!FeatureFlags.isAtLeastN()) {
			return text;
		}
		if (transliterator == null) {
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		return transliterator.transliterate(text);
	}
}
