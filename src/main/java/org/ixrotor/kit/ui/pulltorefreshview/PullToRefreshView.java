package org.ixrotor.kit.ui.pulltorefreshview;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull down over its target view, once the target is at its top, to refresh: the head view
 * follows the finger, and a release past the head's height starts the refresh until
 * setRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

	/** Refresh types: pull down only; the refresh that a pull down starts; the refresh done. */
	public static final int TYPE_PULL_DOWN = 12;
	public static final int REFRESH_PULL_DOWN = 14;
	public static final int REFRESH_COMPLETE = 11;

	public interface ScrollInterface {
		void onRefresh(PullToRefreshView view, int type);

		/**
		 * How far the head is pulled out, in percent of its height.
		 */
		void onScroll(PullToRefreshView view, int percent);
	}

	private View headView;
	private TextView tipsView;
	private TextView lastUpdatedView;
	private ProgressBar progressBar;
	private int headHeight;
	private int pullRefreshType = TYPE_PULL_DOWN;
	private View downTarget;
	private ScrollInterface scrollInterface;
	private float startY;
	private boolean pulling;
	private boolean refreshing;
	private final int touchSlop;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headView = LayoutInflater.from(context).inflate(PullToRefreshIds.LayoutIds.pulltorefresh_head, this, false);
		tipsView = (TextView) headView.findViewById(PullToRefreshIds.ViewIds.head_tipsTextView);
		lastUpdatedView = (TextView) headView.findViewById(PullToRefreshIds.ViewIds.head_lastUpdatedTextView);
		progressBar = (ProgressBar) headView.findViewById(PullToRefreshIds.ViewIds.head_progressBar);
		headHeight = headView.getLayoutParams().height;
		addView(headView, 0);
		setHeadOffset(0);
	}

	public void setPullRefreshType(int type) {
		pullRefreshType = type;
	}

	/**
	 * The views whose top (downTarget) or bottom (upTarget) lets a pull start; only pulling down
	 * is offered.
	 */
	public void bindViews(View upTarget, View downTarget) {
		this.downTarget = downTarget;
	}

	public void setScrollInterface(ScrollInterface scrollInterface) {
		this.scrollInterface = scrollInterface;
	}

	public void setRefreshComplete(int type) {
		if (type == REFRESH_COMPLETE && refreshing) {
			refreshing = false;
			progressBar.setVisibility(GONE);
			lastUpdatedView.setText(getContext().getString(PullToRefreshIds.StringIds.common_pullview_refresh_time,
					DateFormat.format("HH:mm", System.currentTimeMillis())));
			setHeadOffset(0);
		}
	}

	private boolean canPull() {
		return pullRefreshType == TYPE_PULL_DOWN && !refreshing && downTarget != null && !downTarget.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startY = event.getY();
			pulling = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && canPull() && event.getY() - startY > touchSlop) {
			pulling = true;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!pulling) {
			return super.onTouchEvent(event);
		}
		int offset = (int) Math.max(0, (event.getY() - startY) / 2);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			setHeadOffset(offset);
			tipsView.setText(offset >= headHeight ? PullToRefreshIds.StringIds.common_pullview_pulldownload_label
					: PullToRefreshIds.StringIds.common_pullview_pulldownrefresh_label);
			if (scrollInterface != null) {
				scrollInterface.onScroll(this, offset * 100 / Math.max(1, headHeight));
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			pulling = false;
			if (offset >= headHeight && event.getActionMasked() == MotionEvent.ACTION_UP) {
				refreshing = true;
				setHeadOffset(headHeight);
				progressBar.setVisibility(VISIBLE);
				tipsView.setText(PullToRefreshIds.StringIds.common_pullview_refreshing_label);
				if (scrollInterface != null) {
					scrollInterface.onRefresh(this, REFRESH_PULL_DOWN);
				}
			} else {
				setHeadOffset(0);
			}
		}
		return true;
	}

	/**
	 * Shows offset px of the head view, which stands above the content.
	 */
	private void setHeadOffset(int offset) {
		LayoutParams lp = (LayoutParams) headView.getLayoutParams();
		lp.topMargin = Math.min(offset, headHeight * 2) - headHeight;
		headView.setLayoutParams(lp);
	}
}
