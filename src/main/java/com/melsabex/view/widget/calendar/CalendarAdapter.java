/*
 * Backs a month grid of 42 day cells, six weeks of seven days, for a GridView. refresh moves
 * calendar back to the Sunday on or before the first of the displayed month. Each cell's date is
 * that start day plus the cell position, cached per position until the next refresh. The
 * navigation methods change the static currentYear and currentMonth, which all instances share,
 * rebuild the grid start and notify the view. The selected day is also static, so every adapter
 * highlights the same date.
 */
package com.melsabex.view.widget.calendar;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

import com.melsabex.view.R;

public class CalendarAdapter extends BaseAdapter {

	/**
	 * Six rows of seven. A 31-day month whose first day falls on Saturday fills 6 + 31 = 37 cells,
	 * which fits.
	 */
	private static int DAY_COUNT = 42;

	private int displayYear;
	private int displayMonth;

	private int cellWidth;
	/**
	 * Static, so nextMonth on one adapter steps from whatever month any adapter set last.
	 */
	private static int currentYear;
	private static int currentMonth;

	/**
	 * After refresh this holds the date of the first grid cell, not the first of the month.
	 */
	private Calendar calendar;
	private Calendar todayCalendar;

	private static Calendar selectedCalendar = Calendar.getInstance();

	private Context context;
	/**
	 * Dates keyed by cell position; refresh clears it because the positions then map to new dates.
	 */
	private SparseArray<Date> dateCache;

	public CalendarAdapter(Context context, int cellWidth) {
		this.dateCache = new SparseArray<Date>();
		this.calendar = Calendar.getInstance();
		this.todayCalendar = Calendar.getInstance();
		this.context = context;
		this.cellWidth = cellWidth;// 控件宽度除以7
		currentMonth = this.calendar.get(Calendar.MONTH);
		currentYear = this.calendar.get(Calendar.YEAR);
		refresh(null);
	}

	/**
	 * Compares year, month and day of month in the default time zone and ignores the time of day.
	 */
	private Boolean isSameDay(Date date0, Date date1) {
		return (date0.getYear() == date1.getYear() && date0.getMonth() == date1.getMonth() && date0.getDate() == date1.getDate());
	}

	private View createItemView() {

		LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(R.layout.easy_calendar_gridview_item, null);
	}

	/**
	 * For example, 3 gives "03" and 12 gives "12".
	 */
	public static String twoDigits(int n) {
		DecimalFormat df = new DecimalFormat("00");
		return df.format(n);
	}

	/**
	 * 把某一位置的日期绑定到格子上
	 * 
	 * @param position
	 * @param holder
	 * @param parent
	 */
	private void bindView(int position, ViewHolder holder, ViewGroup parent) {
		Date dt = (Date) getItem(position);
		int dMonth = dt.getMonth();
		int dDay = dt.getDay();
		// Date.getDay() is 0 for Sunday and 6 for Saturday; all other days get a white background.
		switch (dDay) {
		case 0:
			holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.easy_calendar_sunday_bg));
			break;
		case 6:
			holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.easy_calendar_saturday_bg));
			break;
		default:
			holder.itemView.setBackgroundColor(0xFFFFFFFF);
			break;
		}
		// Today is checked first, so when the selected day is today the today color wins.
		if (isSameDay(todayCalendar.getTime(), dt)) {
			holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.easy_calendar_today_bg));
		} else if ((isSameDay(selectedCalendar.getTime(), dt))) {
			holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.easy_calendar_select_bg));
		}

		LunarDate ld = new LunarDate(dt);
		holder.lunarText.setText(ld.toString());
		// 设置字的颜色
		if (dMonth == displayMonth) {
			holder.dayText.setTextColor(context.getResources().getColor(R.color.easy_calendar_date_text_color));
			holder.lunarText.setTextColor(context.getResources().getColor(R.color.easy_calendar_chiness_date_text_color));
		} else {
			holder.dayText.setTextColor(context.getResources().getColor(R.color.easy_calendar_not_this_month_date_text_color));
			holder.lunarText.setTextColor(context.getResources().getColor(R.color.easy_calendar_not_this_month_date_text_color));
		}

		int day = dt.getDate();
		holder.dayText.setText(String.valueOf(day));
	}

	public static void setSelectedDate(Date dt) {
		selectedCalendar.setTime(dt);
	}

	/**
	 * The date of a cell is the grid's first day plus its position, in whatever order the cells
	 * are asked for.
	 */
	private Date getDateAt(int position) {
		Date date = dateCache.get(position);
		if (date == null) {
			// Works on a clone so the grid start held in calendar is not moved. For example, a
			// start of the 29th of the month before, plus position 5, gives the 3rd.
			Calendar day = (Calendar) calendar.clone();
			day.add(Calendar.DAY_OF_MONTH, position);
			date = day.getTime();
			dateCache.put(position, date);
		}
		return date;
	}

	@Override
	public int getCount() {
		return DAY_COUNT;
	}

	@Override
	public Object getItem(int position) {
		return getDateAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = createItemView();
			holder = new ViewHolder();
			holder.dayText = (TextView) convertView.findViewById(R.id.date_tv);
			holder.lunarText = (TextView) convertView.findViewById(R.id.chiness_date_tv);
			holder.itemView = convertView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(position, holder, parent);
		return convertView;
	}

	public void nextMonth() {
		// Wraps from month 11 to 0 and adds one to the year.
		currentMonth++;
		if (currentMonth == 12) {
			currentMonth = 0;
			currentYear++;
		}
		// Points calendar at the first of the new month; refresh then rewinds it to the grid's
		// first Sunday.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, currentMonth);
		calendar.set(Calendar.YEAR, currentYear);
		refresh(null);
		notifyDataSetChanged();
	}

	public static void setSelectedMillis(long millis) {
		selectedCalendar.setTimeInMillis(millis);
	}

	/**
	 * Replaces calendar with a new instance and also moves the shared selected day to the same
	 * instant.
	 */
	public void setDisplayedMillis(long millis) {
		this.calendar = Calendar.getInstance();
		this.calendar.setTimeInMillis(millis);
		currentMonth = this.calendar.get(Calendar.MONTH);
		currentYear = this.calendar.get(Calendar.YEAR);
		setSelectedMillis(millis);
		refresh(null);
		notifyDataSetChanged();
	}

	/**
	 * EasyCalendar.init calls this, so a new widget starts with the current time as its selection.
	 */
	static void resetSelectedCalendar() {
		selectedCalendar = Calendar.getInstance();
	}

	public void previousMonth() {
		currentMonth--;
		if (currentMonth == -1) {
			currentMonth = 11;
			currentYear--;
		}
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, currentMonth);
		calendar.set(Calendar.YEAR, currentYear);
		refresh(null);
		notifyDataSetChanged();
	}

	public void nextYear() {
		// Keeps currentMonth and changes only the year.
		currentYear++;
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, currentMonth);
		calendar.set(Calendar.YEAR, currentYear);
		refresh(null);
		notifyDataSetChanged();
	}

	public void previousYear() {
		currentYear--;
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, currentMonth);
		calendar.set(Calendar.YEAR, currentYear);
		refresh(null);
		notifyDataSetChanged();
	}

	public void goToToday() {
		// A new instance at the current time; refresh then moves it to the grid start of this
		// month.
		calendar = Calendar.getInstance();
		currentMonth = this.calendar.get(Calendar.MONTH);
		currentYear = this.calendar.get(Calendar.YEAR);
		refresh(null);
		notifyDataSetChanged();
	}

	public String getTitle() {

		// displayMonth is zero-based, so month 0 shows as "01" after the year.
		return this.displayYear + "-" + twoDigits(this.displayMonth + 1);
	}

	/**
	 * When day is non-null its time is copied first. For example, if the first falls on a
	 * Wednesday, DAY_OF_WEEK is 4, startDay is 3, and the grid starts three days earlier, on
	 * Sunday.
	 */
	public void refresh(Calendar day) {
		if (day != null) {
			calendar.setTime(day.getTime());
		}
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		this.displayMonth = calendar.get(Calendar.MONTH);
		this.displayYear = calendar.get(Calendar.YEAR);
		int startDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		calendar.add(Calendar.DAY_OF_MONTH, -startDay);
		dateCache.clear();
	}

	/**
	 * Stored as the recycled view's tag, so getView looks up the two text views only when it
	 * creates a view.
	 */
	class ViewHolder {
		TextView dayText;
		TextView lunarText;
		View itemView;
	}
}
