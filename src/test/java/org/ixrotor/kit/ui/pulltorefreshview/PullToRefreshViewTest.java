/*
 * Drives a PullToRefreshView with synthetic touches over a tall ScrollView. A short pull must do
 * nothing, and a pull past the head must trigger exactly one refresh. The head is the view's first
 * child, hidden by its top margin, and the test reads that margin to size the pull. It then checks
 * that the head sits at margin 0 while refreshing and returns to the hidden margin after
 * setRefreshComplete.
 */
package org.ixrotor.kit.ui.pulltorefreshview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshViewTest {

	/**
	 * Every event of one gesture shares its down time and uses an x of 100. Each event is recycled
	 * after dispatch because MotionEvent objects come from a pool.
	 */
	private void touch(View view, int action, float y, long downTime) {
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 100, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void pullPastTheHeadRefreshesUntilComplete() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshView refreshView = new PullToRefreshView(activity, null);
		ScrollView target = new ScrollView(activity);
		target.addView(new View(activity), new ScrollView.LayoutParams(100, 3000));
		refreshView.addView(target, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1000));
		activity.setContentView(refreshView);
		// Measure and layout are run by hand at 500 by 1000, so sizes and the head margin are in
		// place before any touch.
		refreshView.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
		refreshView.layout(0, 0, 500, 1000);
		List<Integer> refreshes = new ArrayList<>();
		refreshView.setPullRefreshType(PullToRefreshView.TYPE_PULL_DOWN);
		refreshView.bindViews(null, target);
		refreshView.setScrollInterface(new PullToRefreshView.ScrollInterface() {
			@Override
			public void onRefresh(PullToRefreshView view, int type) {
				refreshes.add(type);
			}

			@Override
			public void onScroll(PullToRefreshView view, int percent) {
			}
		});
		View head = refreshView.getChildAt(0);
		TextView tips = (TextView) head.findViewById(PullToRefreshIds.ViewIds.head_tipsTextView);
		int hidden = ((LinearLayout.LayoutParams) head.getLayoutParams()).topMargin;

		long down = SystemClock.uptimeMillis();
		// This pull nets only 20 px, from 100 to 120, and releasing it must not refresh.
		touch(refreshView, MotionEvent.ACTION_DOWN, 100, down);
		touch(refreshView, MotionEvent.ACTION_MOVE, 150, down);
		touch(refreshView, MotionEvent.ACTION_MOVE, 120, down);
		touch(refreshView, MotionEvent.ACTION_UP, 120, down);
		assertEquals(0, refreshes.size());

		down = SystemClock.uptimeMillis();
		touch(refreshView, MotionEvent.ACTION_DOWN, 100, down);
		touch(refreshView, MotionEvent.ACTION_MOVE, 150, down);
		// The move goes past the head by twice its hidden margin plus 10. For example, with a
		// margin of -60 the finger would end at 100 + 120 + 10 = 230.
		touch(refreshView, MotionEvent.ACTION_MOVE, 100 - 2 * hidden + 10, down);
		// Before release, the tips text must show the string for a pull that is far enough.
		assertEquals(activity.getString(PullToRefreshIds.StringIds.common_pullview_pulldownload_label), tips.getText().toString());
		touch(refreshView, MotionEvent.ACTION_UP, 100 - 2 * hidden + 10, down);

		assertEquals(1, refreshes.size());
		assertEquals(14, (int) refreshes.get(0));
		// While refreshing, the head is fully shown at margin 0, and completing the refresh
		// restores the hidden margin.
		assertEquals(0, ((LinearLayout.LayoutParams) head.getLayoutParams()).topMargin);
		refreshView.setRefreshComplete(PullToRefreshView.REFRESH_COMPLETE);
		assertEquals(hidden, ((LinearLayout.LayoutParams) head.getLayoutParams()).topMargin);
	}
}
