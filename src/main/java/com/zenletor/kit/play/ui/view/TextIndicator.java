/*
 * Draws a row of equal-width text tabs above a divider and a sliding bar, and tracks which tab is
 * selected. Callers set the width, and the height if needed, and then call setTabs with TabItem
 * styles. setTabs builds all child views and computes slideBarWidth from the width. A tap goes
 * through onClick, which restyles the tabs via setFocusedIndex and notifies the
 * OnTabSelectedListener. scrollSlideBar moves the bar on request, and applyTabStyle sets each
 * tab's colors, backgrounds, icons and text using TabItem.resolveText.
 */
package com.zenletor.kit.play.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenletor.kit.play.R;
import com.zenletor.kit.play.app.BoboApplication;

import java.util.ArrayList;
import java.util.List;

import org.ixrotor.util.DisplayMetricsConfig;
import org.ixrotor.util.FeatureFlags;

/**
 * 指示器
 */
public class TextIndicator extends LinearLayout implements View.OnClickListener {

	private int slideBarColor;
	private int dividerColor;
	/**
	 * 当前的选择Index
	 */
	private int focusedIndex = 0;
	/**
	 * 滑动一个tab的width
	 */
	private int slideBarWidth;
	/**
	 * 滑动一个tab距离左边的padding
	 */
	private int slideBarPadding;
	/**
	 * 滑动条的高度
	 */
	private int slideBarHeight;
	/**
	 * 底部分割线的高度
	 */
	private int dividerHeight;
	/**
	 * 当前的容器高度
	 */
	private int height;
	/**
	 * 当前的容器宽度
	 */
	private int width;

	/**
	 * Tab数据,一共有几个Tab{定义样式、宽度...}
	 */
	private TabItem[] tabs;
	/**
	 * 每个tab的view，文字样式
	 */
	private List<TextView> tabViews;
	/**
	 * 滑动条的容器
	 */
	private FrameLayout slideBarContainer;

	/**
	 * 选中监听器
	 */
	private OnTabSelectedListener observer;

	public TextIndicator(Context context) {
		super(context);
		initView();
	}

	public TextIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setBackgroundColor(Color.TRANSPARENT);
		slideBarPadding = DisplayMetricsConfig.dpToPx(BoboApplication.getInstance(), 5f);
		slideBarHeight = DisplayMetricsConfig.dpToPx(BoboApplication.getInstance(), 3f);
		dividerHeight = 1;
		slideBarColor = getResources().getColor(R.color.gc_main_color);
		dividerColor = getResources().getColor(R.color.gc_main_color);
		// Layout params may be absent during construction, in which case the height comes from the
		// TI_height dimension. setHeight can override it, but only before setTabs, where it is
		// used.
		height = getLayoutParams() == null ? getResources().getDimensionPixelSize(
				R.dimen.TI_height) : getLayoutParams().height;
		setOrientation(VERTICAL);
	}

	/**
	 * 
	 * @param position
	 *            当前选中位置
	 * @param offset
	 *            偏移量
	 */
	public void scrollSlideBar(int position, int offset) {
		// The bar's offset is the tab width times the position, plus the extra offset, negated
		// because a negative scrollX moves the content right. With slideBarWidth 360, position 1
		// and offset 90, scrollTo(-450, 0) puts the bar a quarter of the way into the second tab.
		int currentScrollX = position * slideBarWidth;
		slideBarContainer.scrollTo(-(currentScrollX + offset), 0);
	}

	@SuppressWarnings("deprecation")
	public void setTabs(TabItem[] tabs, int currentIndex) {
		// Null or empty input builds nothing and keeps the earlier state. currentIndex is not
		// range-checked, so an index outside the array leaves every tab unselected.
		if (tabs == null || tabs.length <= 0) {
			return;
		}
		int sum = tabs.length;

		this.tabs = tabs;
		this.focusedIndex = currentIndex;
		tabViews = new ArrayList<TextView>(sum);

		LinearLayout linear = new LinearLayout(getContext());
		linear.setOrientation(HORIZONTAL);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        // Each tab gets zero width and the same weight, so the tabs split the row equally apart
        // from any fixed-width dividers.
        linearParams.weight = 1.0f / sum;

		// width must be set through setWidth before this call, or it is still zero. With width
		// 1080, no padding and 3 tabs, each slot is 360 px.
		slideBarWidth = (width - (getPaddingLeft() + getPaddingRight())) / sum;

		for (int i = 0; i < sum; i++) {

			RelativeLayout container = new RelativeLayout(getContext());
			RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			// 文字样式
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setCompoundDrawablePadding(this.tabs[i].drawablePadding);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.tabs[i].textSize);
			if (focusedIndex == i) {
				applyTabStyle(container, tv, this.tabs[i], true);
			} else {
				applyTabStyle(container, tv, this.tabs[i], false);
			}
			tabViews.add(tv);
			container.addView(tv, containerParams);

			// tab点击事件
			container.setOnClickListener(this);
			// onClick reads this index back to know which tab was tapped.
			container.setTag(i);
			
			linear.addView(container, linearParams);
			// 分割线
			if (i < sum - 1 && tabs[i].dividerWidth > 0) {
				View divider = new View(getContext());
				divider.setBackgroundColor(tabs[i].dividerColor);
				LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
						tabs[i].dividerWidth, LayoutParams.MATCH_PARENT);
				linear.addView(divider, dividerParams);
			}
		}

		// The tab row takes the height left after the bar and the divider. Height 120, bar 9 and
		// divider 1 give 110 px.
		LinearLayout.LayoutParams linearWrapParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height
				- slideBarHeight - dividerHeight);
		addView(linear, linearWrapParams);
		
		View divide = new View(getContext());
		divide.setBackgroundColor(dividerColor);
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);
		addView(divide, dividerParams);
		
		// 滑动条的存放容器
		slideBarContainer = new FrameLayout(getContext());
		FrameLayout.LayoutParams slideBarParams = new FrameLayout.LayoutParams( 
				slideBarWidth - 2 * slideBarPadding, slideBarHeight);
		slideBarParams.leftMargin = slideBarPadding;
		slideBarParams.gravity = Gravity.LEFT;
		// 滑动条样式
		View line = new View(getContext());
		line.setBackgroundColor(slideBarColor);
		// 添加到滑动容器中
		slideBarContainer.addView(line, slideBarParams);
		LinearLayout.LayoutParams slideBarContainerParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 添加到总的容器中
		addView(slideBarContainer, slideBarContainerParams);
	}

	public int getFocusedIndex() {
		return this.focusedIndex;
	}

	public int getSlideBarWidth() {
		return this.slideBarWidth;
	}

	@Override
	public void onClick(View v) {
		int clickIndex = (Integer) v.getTag();
		int lastIndex = focusedIndex;

		// The listener fires even when the tapped tab is already focused, and then both indices
		// are equal.
		if (clickIndex != focusedIndex) {
			setFocusedIndex(clickIndex);
		}

		if (observer != null) {
			observer.onTabSelected(clickIndex, lastIndex);
		}
	}

    @SuppressLint("NewApi")
	public void setFocusedIndex(int index) {
        if (index != focusedIndex) {
            // Requires setTabs to have run and index to be in range. The old tab is restyled
            // before focusedIndex changes because its index is still needed. Each TextView's
            // parent is the RelativeLayout container built in setTabs.
            applyTabStyle((View) tabViews.get(focusedIndex).getParent(), tabViews.get(focusedIndex), tabs[focusedIndex], false);
            applyTabStyle((View) tabViews.get(index).getParent(), tabViews.get(index), tabs[index], true);
            focusedIndex = index;
        }
    }

	public void setHeight(int height) {
		this.height = height;
	}

	public void setObserver(OnTabSelectedListener observer) {
		this.observer = observer;
	}

	public void setSlideBarHeight(int slideBarHeight) {
		this.slideBarHeight = slideBarHeight;
	}

	public void setSlideBarPadding(int slideBarPadding) {
		this.slideBarPadding = slideBarPadding;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * 应用样式
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void applyTabStyle(View container, TextView tv, TabItem tab, boolean selected) {
		String text = "";
		if (selected) {
			tv.setTextColor(tab.selectedTextColor);
			// A container background is replaced only when the tab supplies one, so null keeps the
			// previous background. The text background below is always set, even to null.
			if (tab.selectedContainerBackground != null) {
				if (FeatureFlags.hasJellyBean()) {
					container.setBackground(tab.selectedContainerBackground);
				} else {
					container.setBackgroundDrawable(tab.selectedContainerBackground);
				}
			}

			if (FeatureFlags.hasJellyBean()) {
				tv.setBackground(tab.selectedTextBackground);
			} else {
				tv.setBackgroundDrawable(tab.selectedTextBackground);
			}

			if (tab.selectedLeftDrawable != null) {
				// setCompoundDrawables draws with each drawable's current bounds, so they are
				// first set to the intrinsic size. These Drawable objects belong to the TabItem
				// and are reused on every restyle.
				tab.selectedLeftDrawable.setBounds(0, 0,
						tab.selectedLeftDrawable.getIntrinsicWidth(), tab.selectedLeftDrawable.getIntrinsicHeight());
			}
			if (tab.selectedRightDrawable != null) {
				tab.selectedRightDrawable.setBounds(0, 0,
						tab.selectedRightDrawable.getIntrinsicWidth(), tab.selectedRightDrawable.getIntrinsicHeight());
			}
			tv.setCompoundDrawables(tab.selectedLeftDrawable, null, tab.selectedRightDrawable, null);
			text = tab.resolveText(true);
		} else {
			// unselected
			tv.setTextColor(tab.normalTextColor);
			if (tab.normalContainerBackground != null) {
				if (FeatureFlags.hasJellyBean()) {
					container.setBackground(tab.normalContainerBackground);
				} else {
					container.setBackgroundDrawable(tab.normalContainerBackground);
				}
			}
			if (FeatureFlags.hasJellyBean()) {
				tv.setBackground(tab.normalTextBackground);
			} else {
				tv.setBackgroundDrawable(tab.normalTextBackground);
			}
			if (tab.normalLeftDrawable != null) {
				tab.normalLeftDrawable.setBounds(0, 0, tab.normalLeftDrawable.getIntrinsicWidth(),
						tab.normalLeftDrawable.getIntrinsicHeight());
			}
			if (tab.normalRightDrawable != null) {
				tab.normalRightDrawable.setBounds(0, 0, tab.normalRightDrawable.getIntrinsicWidth(),
						tab.normalRightDrawable.getIntrinsicHeight());
			}
			tv.setCompoundDrawables(tab.normalLeftDrawable, null, tab.normalRightDrawable, null);
			text = tab.resolveText(false);
		}
		tv.setText(text);
	}

	/**
	 * 指示器tab样式
	 */
	public static class TabItem {
		// 选中时文字
		public String selectedText;
		// 未选中时文字
		public String normalText;
		// 选中时颜色
		public int selectedTextColor;
		// 未选中时颜色
		public int normalTextColor;
		// 未选中时容器的背景drawable
		public Drawable normalContainerBackground;
		// 选中时容器的背景drawable
		public Drawable selectedContainerBackground;
		// 未选中时文字的背景drawable
		public Drawable normalTextBackground;
		// 选中时文字的背景drawable
		public Drawable selectedTextBackground;
		// 选中时左边图标
		public Drawable selectedLeftDrawable;
		// 选中时右边图标
		public Drawable selectedRightDrawable;
		// 未选中时左边图标
		public Drawable normalLeftDrawable;
		// 未选中时右边图标
		public Drawable normalRightDrawable;
		// 图标和文字之间的padding
		public int drawablePadding;
		// 文字大小
		public float textSize;
		// 分割线宽度
		public int dividerWidth;
		// 分割线颜色
		public int dividerColor;

		/**
		 * textSize is converted to pixels here because setTabs applies it with COMPLEX_UNIT_PX.
		 */
		public TabItem() {
			dividerColor = Color.BLACK;
			dividerWidth = 0;
			textSize = DisplayMetricsConfig.dpToPx(BoboApplication.getInstance(), 14f);
			selectedTextColor = Color.WHITE;
			normalTextColor = Color.BLACK;
		}

		String resolveText(boolean isSelected) {
			// Each state falls back to the other state's text. Selected uses selectedText unless
			// it is null, then normalText, and unselected uses normalText unless it is null, then
			// selectedText. With only normalText "A" set, both states show "A", and with neither
			// set the result is an empty string.
			String text = (isSelected && null != selectedText) || (!isSelected && null == normalText) ? selectedText
					: normalText;
			return text == null ? "" : text;
		}
	}

	public interface OnTabSelectedListener {
		void onTabSelected(int currentIndex, int lastIndex);
	}

}
