package com.melsabex.view.widget.calendar;

import android.icu.util.ChineseCalendar;

import java.util.Date;

/**
 * The Chinese lunar date of a day as a calendar cell shows it: the month's name on its first day
 * ("正月", "闰四月"), the day's name on the others ("初二", "十五", "廿三").
 */
public class LunarDate {
	private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
	private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九"};
	private static final String[] TENS = {"初", "十", "廿", "三"};

	private final int month;
	private final int day;
	private final boolean leap;

	public LunarDate(Date date) {
		ChineseCalendar calendar = new ChineseCalendar(date);
		month = calendar.get(ChineseCalendar.MONTH);
		day = calendar.get(ChineseCalendar.DAY_OF_MONTH);
		leap = 1 == calendar.get(ChineseCalendar.IS_LEAP_MONTH);
	}

	@Override
	public String toString() {
		if (1 == day) {
			return (leap ? "闰" : "") + MONTHS[month] + "月";
		} else if (10 == day) {
			return "初十";
		} else if (0 == day % 10) {
			return DIGITS[day / 10 - 1] + "十";
		}
		return TENS[day / 10] + DIGITS[day % 10 - 1];
	}
}
