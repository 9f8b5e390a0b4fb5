/*
 * Builds a row of equal-width tabs from an IndicatorAdapter and paints a slide bar under the
 * focused one. setAdapter must run before setFocusedIndex or onClick, because both index into the
 * tabs and textViews it fills. The focus changes through setFocusedIndex, reached from a tab click
 * or a ViewPager page selection. That call restyles the old and new tabs and moves the bar.
 * onSizeChanged works out the bar width from the view width and the tab count, and dispatchDraw
 * paints the bar over the children.
 */
package com.melsabex.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.melsabex.view.R;
import com.melsabex.view.widget.base.adapter.IndicatorAdapter;

import org.ixrotor.util.DisplayMetricsConfig;
import org.ixrotor.util.FeatureFlags;

/**
 * Row of tabs styled from TabItem entries. One tab is focused at a time; clicking a tab moves the
 * focus and reports it to the observer. The tabs come from an IndicatorAdapter, and a slide bar
 * under the focused tab can follow a ViewPager.
 */
public class TextIndicator extends RelativeLayout implements View.OnClickListener {

	/**
	 * Holds a normal and a selected look for one tab; applyTabStyle applies one half or the other
	 * depending on its selected flag.
	 */
	public static class TabItem {
		public String normalText, selectedText;// 默认和选择文字
		public Drawable normalLeftDrawable, normalRightDrawable, selectedLeftDrawable, selectedRightDrawable;
		public Drawable normalBackground, selectedBackground;
		public Drawable normalTabBackground, selectedTabBackground;
		public int normalTextColor, selectedTextColor;

		/**
		 * A null text for the asked state falls back to the other state's text, then to "". For
		 * example, normalText "A" with a null selectedText gives "A" in both states.
		 */
		String getText(boolean selected) {
			String text = null;
			if (selected) {
				text = selectedText != null ? selectedText : normalText;
			} else {
				text = normalText != null ? normalText : selectedText;
			}
			return (text == null ? "" : text);
		}
	}

	public static interface OnIndexChangedListener {

		public void onIndexChanged(int newFocusIndex, int oldFocusIndex);

	}

	/**
	 * These bar sizes are in pixels. slideBarPadding is trimmed from each side of the bar, so the
	 * bar is 2 * slideBarPadding narrower than a tab.
	 */
	private int slideBarPadding;
	private int slideBarHeight;
	private int slideBarWidth;
	private int slideBarStyle;
	/**
	 * Index into tabs and textViews of the tab drawn as selected. setAdapter stores it without a
	 * range check.
	 */
	private int focusedIndex = 0;
	private int focusColor;
	private int unfocusColor;
	/**
	 * tabs and textViews run in parallel: element i of each belongs to the same tab, and both are
	 * filled by setAdapter.
	 */
	private TabItem[] tabs;
	private List<TextView> textViews;
	/**
	 * When positive, this replaces the measured width in onSizeChanged's bar-width calculation.
	 */
	private int width;
	private int height;
	private OnIndexChangedListener observer;
	/**
	 * The slide bar's distance from the first tab's left edge.
	 */
	private int slideBarLeft;
	/**
	 * One Paint reused by every dispatchDraw; its color is set to focusColor before each draw.
	 */
	private final Paint slideBarPaint = new Paint();

	public TextIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Bar padding and bar height start at 5 and 3 dp, turned into pixels. height falls back to 92
	 * when no layout params are set yet.
	 */
	private void init() {
		setBackgroundColor(0x00000000);
		slideBarPadding = DisplayMetricsConfig.dpToPx(getContext(), 5.0F);
		slideBarHeight = DisplayMetricsConfig.dpToPx(getContext(), 3.0F);
		slideBarStyle = 1;
		focusColor = getResources().getColor(R.color.color_blue);
		unfocusColor = getResources().getColor(R.color.color_blue);
		height = (getLayoutParams() == null ? 92 : getLayoutParams().height);
	}

	/**
	 * Applies one half of a TabItem to a tab container and its text view. The tab background is
	 * replaced only when the chosen drawable is non-null, so a null keeps the earlier background.
	 * The text view background is set even when it is null. FeatureFlags.hasJellyBean() chooses
	 * setBackground over the older setBackgroundDrawable.
	 */
	@SuppressLint("NewApi")
	private void applyTabStyle(View tab, TextView textView, TabItem style, boolean selected) {
		if (selected) {
			textView.setTextColor(style.selectedTextColor);
			if (style.selectedTabBackground != null) {
				if (FeatureFlags.hasJellyBean()) {
					tab.setBackground(style.selectedTabBackground);
				} else {
					tab.setBackgroundDrawable(style.selectedTabBackground);
				}
			}
			if (FeatureFlags.hasJellyBean()) {
				textView.setBackground(style.selectedBackground);
			} else {
				textView.setBackgroundDrawable(style.selectedBackground);
			}
			// setCompoundDrawables draws each drawable within its bounds, so each one is first
			// sized to its intrinsic width and height.
			if (style.selectedLeftDrawable != null) {
				style.selectedLeftDrawable.setBounds(0, 0, style.selectedLeftDrawable.getIntrinsicWidth(), style.selectedLeftDrawable.getIntrinsicHeight());
			}
			if (style.selectedRightDrawable != null) {
				style.selectedRightDrawable.setBounds(0, 0, style.selectedRightDrawable.getIntrinsicWidth(), style.selectedRightDrawable.getIntrinsicHeight());
			}
			textView.setCompoundDrawables(style.selectedLeftDrawable, null, style.selectedRightDrawable, null);
			textView.setText(style.getText(true));
		} else {
			textView.setTextColor(style.normalTextColor);
			if (style.normalTabBackground != null) {
				if (FeatureFlags.hasJellyBean()) {
					tab.setBackground(style.normalTabBackground);
				} else {
					tab.setBackgroundDrawable(style.normalTabBackground);
				}
			}
			if (FeatureFlags.hasJellyBean()) {
				textView.setBackground(style.normalBackground);
			} else {
				textView.setBackgroundDrawable(style.normalBackground);
			}
			if (style.normalLeftDrawable != null) {
				style.normalLeftDrawable.setBounds(0, 0, style.normalLeftDrawable.getIntrinsicWidth(), style.normalLeftDrawable.getIntrinsicHeight());
			}
			if (style.normalRightDrawable != null) {
				style.normalRightDrawable.setBounds(0, 0, style.normalRightDrawable.getIntrinsicWidth(), style.normalRightDrawable.getIntrinsicHeight());
			}
			textView.setCompoundDrawables(style.normalLeftDrawable, null, style.normalRightDrawable, null);
			textView.setText(style.getText(false));
		}
	}

	/**
	 * One tab per adapter position: the adapter's view for it, a TextView, shown in unfocusColor,
	 * and in focusColor while focused.
	 */
	public void setAdapter(IndicatorAdapter adapter, int currentIndex) {
		// Drops any earlier tabs. Each adapter view is cast to TextView, so any other view type
		// throws ClassCastException here.
		removeAllViews();
		int count = adapter.getCount();
		tabs = new TabItem[count];
		textViews = new ArrayList<TextView>(count);
		focusedIndex = currentIndex;
		LinearLayout row = new LinearLayout(getContext());
		for (int i = 0; i < count; i++) {
			// A null convertView makes the adapter supply a new view for each position, with the
			// row passed as its parent.
			TextView textView = (TextView) adapter.getView(i, null, row);
			TabItem tab = new TabItem();
			// Only the text is taken from the adapter's view; its colors become unfocusColor and
			// focusColor.
			tab.normalText = textView.getText().toString();
			tab.normalTextColor = unfocusColor;
			tab.selectedTextColor = focusColor;
			FrameLayout container = new FrameLayout(getContext());
			container.addView(textView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			// The index stored in the tag is read back by onClick.
			container.setTag(i);
			container.setOnClickListener(this);
			applyTabStyle(container, textView, tab, i == currentIndex);
			tabs[i] = tab;
			textViews.add(textView);
			// Width 0 with weight 1 gives each tab an equal share of the row's width.
			row.addView(container, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The slide bar follows the pager's scrolling, and the focus its page.
	 */
	public void setViewPager(ViewPager pager) {
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// positionOffset is the fraction of the way to the next page. For example,
				// position 1, offset 0.5 and a bar width of 120 put the bar at 180.
				scrollSlideBar(position, (int) (positionOffset * slideBarWidth));
			}

			@Override
			public void onPageSelected(int position) {
				// Unlike onClick, a page selection does not notify the observer.
				setFocusedIndex(position);
			}
		});
	}

	/**
	 * Puts the slide bar under the tab at position, moved right by offset pixels.
	 */
	public void scrollSlideBar(int position, int offset) {
		// For example, position 2, slideBarWidth 100 and offset 30 give slideBarLeft 230.
		slideBarLeft = position * slideBarWidth + offset;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (tabs != null && tabs.length > 0) {
			// Integer division drops the remainder. For example, w 723, no padding and 4 tabs give
			// 180. The bar is then realigned under the focused tab.
			slideBarWidth = ((width > 0 ? width : w) - getPaddingLeft() - getPaddingRight()) / tabs.length;
			scrollSlideBar(focusedIndex, 0);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The bar is drawn after the children so it lies on top of them. It is skipped while
		// slideBarWidth is 0, before the first size change with tabs.
		super.dispatchDraw(canvas);
		if (slideBarWidth > 0) {
			slideBarPaint.setColor(focusColor);
			// For example, padding-left 0, slideBarLeft 180 and slideBarPadding 5 draw from x 185
			// to 355, along the bottom slideBarHeight pixels.
			int left = getPaddingLeft() + slideBarLeft + slideBarPadding;
			canvas.drawRect(left, getHeight() - slideBarHeight, left + slideBarWidth - 2 * slideBarPadding, getHeight(), slideBarPaint);
		}
	}

	public int getFocusedIndex() {
		return focusedIndex;
	}

	public int getSlideBarWidth() {
		return slideBarWidth;
	}

	@Override
	public void onClick(View tab) {
		int newFocusIndex = (Integer) tab.getTag();
		int oldFocusIndex = focusedIndex;
		// The observer is notified on every click, including a click on the already focused tab,
		// where both indexes are equal.
		if (newFocusIndex != focusedIndex) {
			setFocusedIndex(newFocusIndex);
		}
		if (observer != null) {
			observer.onIndexChanged(newFocusIndex, oldFocusIndex);
		}
	}

	@SuppressLint("NewApi")
	public void setFocusedIndex(int focusedIndex) {
		// Requires setAdapter to have filled tabs and textViews, and both indexes to be in range.
		// Each text view's parent is taken as its tab. The observer is not notified from here.
		if (focusedIndex != this.focusedIndex) {
			applyTabStyle((View) textViews.get(this.focusedIndex).getParent(), textViews.get(this.focusedIndex), tabs[this.focusedIndex], false);
			applyTabStyle((View) textViews.get(focusedIndex).getParent(), textViews.get(focusedIndex), tabs[focusedIndex], true);
			this.focusedIndex = focusedIndex;
			scrollSlideBar(focusedIndex, 0);
		}
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setObserver(OnIndexChangedListener observer) {
		this.observer = observer;
	}

	/**
	 * Takes effect on the next draw. The value is in pixels.
	 */
	public void setSlideBarHeight(int slideBarHeight) {
		this.slideBarHeight = slideBarHeight;
	}

	public void setSlideBarPadding(int slideBarPadding) {
		this.slideBarPadding = slideBarPadding;
	}

	/**
	 * Read only by onSizeChanged, so a new width moves the bar at the next size change.
	 */
	public void setWidth(int width) {
		this.width = width;
	}
}
