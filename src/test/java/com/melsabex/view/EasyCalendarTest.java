/*
 * Robolectric test for EasyCalendar. It steps the month with the title bar's arrow images until
 * February 2026, checks the month grid's Gregorian and lunar day labels, then taps a day cell and
 * checks that the title changes to that date with its lunar month. child() finds the title bar's
 * views by type and order.
 */
package com.melsabex.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melsabex.view.widget.calendar.EasyCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class EasyCalendarTest {

	/**
	 * Returns the index-th direct child, counted from 0, that is of the given type, or null; found
	 * only counts matches, so index 1 of ImageView skips the first image.
	 */
	static View child(ViewGroup group, Class<?> type, int index) {
		for (int i = 0, found = 0; i < group.getChildCount(); i++) {
			if (type.isInstance(group.getChildAt(i)) && found++ == index) return group.getChildAt(i);
		}
		return null;
	}

	@Test
	public void monthGridShowsLunarDaysAndATapSelectsTheDay() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EasyCalendar calendar = new EasyCalendar(activity, null);
		activity.setContentView(calendar);
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup titleBar = (ViewGroup) calendar.getChildAt(0);
		TextView title = (TextView) child(titleBar, TextView.class, 0);
		// step to February 2026 with the month arrows
		Calendar now = Calendar.getInstance();
		// Months from now to February 2026, with Calendar months counted from 0: from May 2025 it
		// is 1×12 + (1 − 4) = 9 steps forward.
		int steps = (2026 - now.get(Calendar.YEAR)) * 12 + (Calendar.FEBRUARY - now.get(Calendar.MONTH));
		for (int i = 0; i < Math.abs(steps); i++) {
			// The second image steps forward and the first steps back.
			child(titleBar, ImageView.class, steps > 0 ? 1 : 0).performClick();
		}
		// A second of looper time lets the month change finish before the title and grid are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("2026-02", title.getText().toString());
		// The ViewFlipper is the calendar's child 2, and its current view is the grid of the month
		// shown.
		ViewFlipper flipper = (ViewFlipper) calendar.getChildAt(2);
		GridView grid = (GridView) flipper.getCurrentView();
		// 1 February 2026 is a Sunday, so the grid starts with it; the Spring Festival is the 17th
		View first = grid.getChildAt(0);
		assertEquals("1", ((TextView) first.findViewById(R.id.date_tv)).getText().toString());
		// Index 16 is the 17th, since the grid starts with the 1st at index 0.
		View springFestival = grid.getChildAt(16);
		assertEquals("17", ((TextView) springFestival.findViewById(R.id.date_tv)).getText().toString());
		assertEquals("正月", ((TextView) springFestival.findViewById(R.id.chiness_date_tv)).getText().toString());
		// Index 17, the 18th, shows the next lunar day.
		assertEquals("初二", ((TextView) grid.getChildAt(17).findViewById(R.id.chiness_date_tv)).getText().toString());

		long time = SystemClock.uptimeMillis();
		float x = springFestival.getLeft() + springFestival.getWidth() / 2f;
		float y = springFestival.getTop() + springFestival.getHeight() / 2f;
		// Down then up at the cell's centre, 50 ms apart, form a tap on it.
		grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The title now holds the tapped date with its lunar month in parentheses.
		assertEquals("2026-02-17(正月)", title.getText().toString());
	}
}
