/*
 * A calendar widget with a title bar (previous and next buttons around a title), a weekday header,
 * and a ViewFlipper of three GridViews, each backed by its own CalendarAdapter. The adapters are
 * created in onMeasure once a positive width is known. Flings and buttons flip to a neighboring
 * grid, cycling through the three, and then advance that grid's adapter by a month or a year.
 * CalendarAdapter keeps currentYear and currentMonth static, so the newly shown grid continues
 * from the month the previous grid displayed. Taps set the selected day that all adapters share.
 */
package com.melsabex.view.widget.calendar;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.Date;

import com.melsabex.view.R;

public class EasyCalendar extends LinearLayout implements View.OnClickListener {

	private ImageView previousButton;

	private ImageView nextButton;
	private TextView titleView;
	private GridView[] gridViews;
	/**
	 * Fed by GestureHandler with every touch event from each grid.
	 */
	private GestureDetector gestureDetector = null;
	private GestureHandler gestureHandler = null;
	private ViewFlipper flipper;
	/**
	 * The last measured width; getWidth() here in init gives 0 because no layout has happened yet.
	 */
	private int cachedWidth;
	/**
	 * Null until the first onMeasure with a positive width.
	 */
	private CalendarAdapter[] adapters = null;
	private String[] weekdayNames = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	private Animation slideTopIn;
	private Animation slideTopOut;
	private Animation slideBottomIn;
	private Animation slideBottomOut;
	/**
	 * -1 means none; setupAdapters applies only positive values.
	 */
	private long selectedMillis = -1;

	public EasyCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Resets the selected day that all CalendarAdapter instances share.
		CalendarAdapter.resetSelectedCalendar();
		setOrientation(LinearLayout.VERTICAL);
		cachedWidth = getWidth();
		RelativeLayout titleBar = new RelativeLayout(getContext());
		previousButton = new ImageView(getContext());
		previousButton.setBackgroundResource(R.drawable.calender_premonth_btn_selector);
		previousButton.setOnClickListener(this);
		nextButton = new ImageView(getContext());
		nextButton.setBackgroundResource(R.drawable.calender_nextmonth_btn_selector);
		nextButton.setOnClickListener(this);
		titleView = new TextView(getContext());
		titleView.setOnClickListener(this);

		RelativeLayout.LayoutParams previousParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		previousParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		previousParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		titleBar.addView(previousButton, previousParams);
		RelativeLayout.LayoutParams nextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		nextParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		titleBar.addView(nextButton, nextParams);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		titleBar.addView(titleView, titleParams);
		LayoutParams titleBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		addView(titleBar, titleBarParams);

		// Seven equal-weight labels with 1-pixel gaps, starting on Sunday like the grid rows that
		// refresh builds.
		LinearLayout linearLayout = new LinearLayout(getContext());
		for (int i = 0; i < 7; i++) {
			TextView weekdayName = new TextView(getContext());
			weekdayName.setGravity(Gravity.CENTER);
			weekdayName.setText(weekdayNames[i]);
			weekdayName.setTextColor(0xFFFFFFFF);
			weekdayName.setBackgroundColor(0xFFCCCCCC);
			weekdayName.setSingleLine();
			LinearLayout.LayoutParams weekdayLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (i > 0) {
				weekdayLayout.leftMargin = 1;
			}
			weekdayLayout.weight = 1;
			linearLayout.addView(weekdayName, weekdayLayout);
		}
		addView(linearLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		flipper = new ViewFlipper(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The flipper cycles through these three grids, starting with index 1, which showCenter
		// also returns to.
		gridViews = new GridView[3];
		for (int i = 0; i < 3; i++) {
			gridViews[i] = createGridView();
			flipper.addView(gridViews[i]);
		}
		flipper.setDisplayedChild(1);
		addView(flipper, layoutParams);

		gestureDetector = new GestureDetector(getContext(), new GestureListener());

		slideLeftIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_out);
		slideTopIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_top_in);
		slideTopOut = AnimationUtils.loadAnimation(getContext(), R.anim.slide_top_out);
		slideBottomIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_in);
		slideBottomOut = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_out);
	}

	/**
	 * Always resets the middle adapter to today's month. The title comes from whichever grid is
	 * shown, which is the middle one only when backToCurrentMonth is true or it was already shown.
	 */
	private void showCenter(boolean backToCurrentMonth) {
		if (backToCurrentMonth && flipper.getDisplayedChild() != 1) {
			flipper.setDisplayedChild(1);
		}
		if (adapters != null) {
			adapters[1].goToToday();
			titleView.setText(adapters[flipper.getDisplayedChild()].getTitle());
		}
	}

	/**
	 * Runs its body only once, while adapters is still null. For example, a width of 720 gives
	 * cellWidth 102 and padding (720 - 714) / 2 = 3 on each side.
	 */
	private void setupAdapters() {
		if (adapters == null) {
			adapters = new CalendarAdapter[3];
			final int cellWidth = cachedWidth / 7;
			for (int i = 0; i < 3; i++) {
				adapters[i] = new CalendarAdapter(getContext(), cellWidth);
				if (0 < selectedMillis) {
					adapters[i].setDisplayedMillis(selectedMillis);
				}
				final int padding = (cachedWidth - (cellWidth * 7)) / 2;
				gridViews[i].setPadding(padding, 0, padding, 1);
				gridViews[i].setAdapter(adapters[i]);
			}
			titleView.setText(adapters[flipper.getDisplayedChild()].getTitle());
		}
	}

	/**
	 * Returns false so the grid still gets the touch for its own handling after the detector has
	 * seen it.
	 */
	class GestureHandler implements OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			gestureDetector.onTouchEvent(event);
			return false;
		}
	}

	/**
	 * 自定义手势监听内部类使其响应左右快速滑动事件
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
					// 向左滑动,即显示下一月
					showNextMonth();
					return true;
				} else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
					// 向右滑动,即显示上一月
					showPreviousMonth();
					return true;
				} else if (e1.getY() - e2.getY() > 120 && Math.abs(velocityY) > 200) {
					// 向上滑动,即显示下一年
					showNextYear();
					return true;
				} else if (e2.getY() - e1.getY() > 120 && Math.abs(velocityY) > 200) {
					// 向下滑动,即显示上一年
					showPreviousYear();
					return true;
				}
			} catch (Exception e) {
			}
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// The coordinates are relative to the shown grid, which receives the touch.
			final int position = gridViews[flipper.getDisplayedChild()].pointToPosition((int) e.getX(), (int) e.getY());
			// A tap between or beyond the cells selects nothing.
			final Date date = position < 0 ? null : (Date) adapters[flipper.getDisplayedChild()].getItem(position);
			if (date != null) {
				CharSequence showDate = DateFormat.format("yyyy-MM-dd", date);
				LunarDate cc = new LunarDate(date);
				titleView.setText(showDate + "(" + cc.toString() + ")");
				// The selection is static, but only the shown grid's adapter is notified to redraw
				// now.
				CalendarAdapter.setSelectedDate(date);
				adapters[flipper.getDisplayedChild()].notifyDataSetChanged();
			}
			return true;
		}
	}

	private GridView createGridView() {
		GridView gridView = new GridView(getContext());
		gridView.setBackgroundColor(0xFFCCCCCC);
		gridView.setNumColumns(7);
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);
		gridView.setSelector(R.drawable.ed_translate_selector);
		// All three grids share this one handler.
		if (gestureHandler == null) {
			gestureHandler = new GestureHandler();
		}
		gridView.setOnTouchListener(gestureHandler);

		return gridView;
	}

	private void showNextMonth() {
		flipper.setInAnimation(slideLeftIn);
		flipper.setOutAnimation(slideLeftOut);
		// Flips first, so nextMonth advances the adapter of the grid now being shown; the title is
		// then read from it.
		flipper.showNext();
		adapters[flipper.getDisplayedChild()].nextMonth();
		titleView.setText(adapters[flipper.getDisplayedChild()].getTitle());
	}

	private void showPreviousMonth() {
		flipper.setInAnimation(slideRightIn);
		flipper.setOutAnimation(slideRightOut);
		flipper.showPrevious();
		adapters[flipper.getDisplayedChild()].previousMonth();
		titleView.setText(adapters[flipper.getDisplayedChild()].getTitle());
	}

	private void showNextYear() {
		flipper.setInAnimation(slideBottomIn);
		flipper.setOutAnimation(slideBottomOut);
		flipper.showNext();
		adapters[flipper.getDisplayedChild()].nextYear();
		titleView.setText(adapters[flipper.getDisplayedChild()].getTitle());
	}

	private void showPreviousYear() {
		flipper.setInAnimation(slideTopIn);
		flipper.setOutAnimation(slideTopOut);
		flipper.showPrevious();
		adapters[flipper.getDisplayedChild()].previousYear();
		titleView.setText(adapters[flipper.getDisplayedChild()].getTitle());
	}

	@Override
	public void onClick(View view) {
		if (titleView == view) {
			// Tapping the title returns to the middle grid showing today's month.
			showCenter(true);
		} else if (previousButton == view) {
			showPreviousMonth();
		} else if (nextButton == view) {
			showNextMonth();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = getMeasuredWidth();
		// Adapters are built on the first positive width. Later width changes only update
		// cachedWidth, because setupAdapters does nothing once adapters exist.
		if (width > 0) {
			if (width != cachedWidth) {
				cachedWidth = width;
				setupAdapters();
			}
		}
	}

}
