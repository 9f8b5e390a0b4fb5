/*
 * Robolectric test, with native graphics so drawn pixels can be read, checking that a
 * TextIndicator shows one tab per adapter item, that its bar along the bottom row follows a
 * ViewPager's page and drag offset, and that tapping a tab focuses it and notifies the observer.
 * Colours are compared with the colour under the focused first tab at the start, not with a fixed
 * colour.
 */
package com.melsabex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsabex.view.widget.TextIndicator;
import com.melsabex.view.widget.base.adapter.IndicatorAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextIndicatorTest {

	/**
	 * Three tabs sharing the width, so their centres lie at 1/6, 3/6 and 5/6 of it.
	 */
	private static final String[] NAMES = {"电影", "剧集", "综艺"};

	/** The colour of the indicator's bottom row at the given share of its width. */
	private static int barAt(TextIndicator indicator, double share) {
		// Draws the whole indicator into a new bitmap on each call, then reads one pixel of the
		// last row, y = height − 1.
		Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
		indicator.draw(new Canvas(bitmap));
		return bitmap.getPixel((int) (share * indicator.getWidth()), indicator.getHeight() - 1);
	}

	/** The tab at index: the adapter's TextView in its container on the indicator's row. */
	private static TextView tab(TextIndicator indicator, int index) {
		return (TextView) ((ViewGroup) ((ViewGroup) indicator.getChildAt(0)).getChildAt(index)).getChildAt(0);
	}

	@Test
	public void indicatorShowsTheAdaptersTabsAndFollowsPageChanges() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextIndicator indicator = new TextIndicator(activity, null);
		indicator.setAdapter(new IndicatorAdapter() {
			@Override
			public int getCount() {
				return NAMES.length;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tab = new TextView(parent.getContext());
				tab.setText(NAMES[position]);
				return tab;
			}

			@Override
			public View getDropDownView(View convertView, ViewGroup parent) {
				return null;
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
			}
		}, 0);
		ViewPager pager = new ViewPager(activity);
		// One plain view per page; isViewFromObject compares by identity because instantiateItem
		// returns the page view itself.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return NAMES.length;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = new View(container.getContext());
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		indicator.setViewPager(pager);
		List<Integer> taps = new ArrayList<>();
		indicator.setObserver((newIndex, oldIndex) -> taps.add(newIndex));
		LinearLayout screen = new LinearLayout(activity);
		screen.setOrientation(LinearLayout.VERTICAL);
		// The indicator is 40 px tall and full width; the pager below it is 300 px.
		screen.addView(indicator, ViewGroup.LayoutParams.MATCH_PARENT, 40);
		screen.addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, 300);
		activity.setContentView(screen);
		// Idling runs layout, giving the indicator the width that barAt and the tab positions rely
		// on.
		shadowOf(Looper.getMainLooper()).idle();

		List<String> shown = new ArrayList<>();
		for (int i = 0; i < NAMES.length; i++) {
			shown.add(tab(indicator, i).getText().toString());
		}
		assertEquals(Arrays.asList(NAMES), shown);
		int focus = barAt(indicator, 1 / 6.0);
		// The colour under the first tab's centre differs from the one under the second, so the
		// bar covers only the focused tab.
		assertNotEquals(focus, barAt(indicator, 3 / 6.0));

		// the bar and the focus follow the pager, also half-way through a swipe
		pager.setCurrentItem(1, false);
		assertEquals(1, indicator.getFocusedIndex());
		assertEquals(focus, barAt(indicator, 3 / 6.0));
		assertNotEquals(focus, barAt(indicator, 1 / 6.0));
		pager.beginFakeDrag();
		// Dragging left by half the pager width moves half-way from page 1 to page 2, and the bar
		// moves about half a tab right: it covers 4.8/6 and no longer 2.2/6.
		pager.fakeDragBy(-pager.getWidth() / 2);
		assertEquals(focus, barAt(indicator, 4.8 / 6.0));
		assertNotEquals(focus, barAt(indicator, 2.2 / 6.0));
		pager.endFakeDrag();

		// a tap on a tab focuses it and tells the observer
		((View) tab(indicator, 2).getParent()).performClick();
		assertEquals(2, indicator.getFocusedIndex());
		// Only the tap is recorded: the pager-driven focus changes earlier did not reach the
		// observer.
		assertEquals(Arrays.asList(2), taps);
	}
}
