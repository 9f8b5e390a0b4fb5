/*
 * Robolectric tests for the item adapter library. Rows are mapped to holder classes by view type
 * through a SparseArray, shown in a TRecyclerView fixed at 1000×1500 in an activity, and their
 * clicks go to one listener that records them in clicks. Other tests check that a HeaderInfo is
 * still found in a set after time passes, that grid spans follow each row's cell count, that a
 * StatusView used as the empty view switches states and reloads on an error click, and that a
 * swipe reveals a row's menu until reset. layout() must run before children are inspected.
 */
package com.melsabex.assistant.dadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsabex.assistant.dadapter.core.EmptyViewHelper;
import com.melsabex.assistant.dadapter.core.HeaderInfo;
import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.melsabex.assistant.dadapter.core.ListItem;
import com.melsabex.assistant.dadapter.recyclerview.ItemAdapter;
import com.melsabex.assistant.dadapter.recyclerview.ItemTouchHelper;
import com.melsabex.assistant.dadapter.recyclerview.SwipeItemCallback;
import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.ui.view.StatusView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ItemAdapterTest {

	/**
	 * A list item carrying only a label; the view type given to ListItem picks its holder class
	 * from the holders map.
	 */
	public static class Row extends ListItem {
		final String text;

		Row(int viewType, String text) {
			super(viewType);
			this.text = text;
		}
	}

	/**
	 * Builds its view in code through createView, registers itself for clicks and long clicks, and
	 * shows the row text with a "title:" prefix.
	 */
	public static class TitleHolder extends ItemViewHolder<Row> {
		@Override
		protected void onViewCreated(View itemView) {
			// The holder itself is the listener, which is how clicks and long clicks reach the
			// ItemClickListener given to the adapter, as the first test checks.
			itemView.setOnClickListener(this);
			itemView.setOnLongClickListener(this);
		}

		@Override
		public void bind(Row item, int position, int size, Object... others) {
			super.bind(item, position, size, others);
			((TextView) itemView).setText("title:" + item.text);
		}

		@Override
		protected View createView() {
			TextView view = new TextView(getContext());
			view.setPadding(0, 20, 0, 20);
			return view;
		}

		@Override
		protected int getLayoutId() {
			return 0;
		}
	}

	/**
	 * super.bind writes "title:" and this override then replaces it with "content:", so the
	 * assertions can tell the two holders apart by prefix.
	 */
	public static class ContentHolder extends TitleHolder {
		@Override
		public void bind(Row item, int position, int size, Object... others) {
			super.bind(item, position, size, others);
			((TextView) itemView).setText("content:" + item.text);
		}
	}

	/**
	 * A row with a menu behind its content, which a swipe to the left reveals.
	 */
	public static class SwipeHolder extends ItemViewHolder<Row> {
		/**
		 * Both views are set in createView and kept for the header and footer overrides below.
		 */
		View menu;
		View content;

		@Override
		protected void onViewCreated(View itemView) {
		}

		@Override
		protected View createView() {
			FrameLayout row = new FrameLayout(getContext());
			menu = new View(getContext());
			// The menu is 200 px wide and pinned to the end edge; its width is the resting swipe
			// offset of -200 that the swipe test expects.
			row.addView(menu, new FrameLayout.LayoutParams(200, 100, android.view.Gravity.END));
			content = new View(getContext());
			// Added after the menu, the content draws over it and hides it until it is translated.
			row.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 100));
			return row;
		}

		@Override
		protected int getLayoutId() {
			return 0;
		}

		/**
		 * These overrides expose the menu as header, its width as header height and the content as
		 * footer.
		 */
		@Override
		public boolean isSticky() {
			return true;
		}

		@Override
		public View getHeaderView() {
			return menu;
		}

		@Override
		public int getHeaderHeight() {
			return menu.getWidth();
		}

		@Override
		public View getFooterView() {
			return content;
		}
	}

	/**
	 * Records each callback as "click|long text position", in the order the callbacks arrive.
	 */
	private final List<String> clicks = new ArrayList<>();
	private Activity activity;
	private TRecyclerView recyclerView;

	private final ItemViewHolder.ItemClickListener<Row> listener = new ItemViewHolder.ItemClickListener<Row>() {
		@Override
		public boolean onItemClick(View v, Row item, int position) {
			clicks.add("click " + item.text + " " + position);
			return true;
		}

		@Override
		public boolean onItemLongClick(View v, Row item, int position) {
			clicks.add("long " + item.text + " " + position);
			return true;
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		recyclerView = new TRecyclerView(activity);
		// Fixed 1000×1500 params, matching the exact sizes layout() measures with.
		root.addView(recyclerView, new LinearLayout.LayoutParams(1000, 1500));
		activity.setContentView(root);
	}

	private void layout() {
		// Runs posted main-thread work first, so the adapter's setup is done before measure and
		// layout create the children.
		shadowOf(Looper.getMainLooper()).idle();
		recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
		recyclerView.layout(0, 0, 1000, 1500);
	}

	/**
	 * Type 100 goes to TitleHolder and VIEW_TYPE_FOOTER to ContentHolder.
	 */
	private SparseArray<Class<? extends ItemViewHolder>> holders() {
		SparseArray<Class<? extends ItemViewHolder>> holders = new SparseArray<>();
		holders.put(100, TitleHolder.class);
		holders.put(ListItem.VIEW_TYPE_FOOTER, ContentHolder.class);
		return holders;
	}

	@Test
	public void rowsShowThroughTheirHoldersAndClicksReachTheListener() {
		Row hidden = new Row(ListItem.VIEW_TYPE_FOOTER, "hidden");
		hidden.setVisible(false);
		List<Row> rows = Arrays.asList(new Row(100, "a"), new Row(ListItem.VIEW_TYPE_FOOTER, "b"), hidden);
		ItemAdapter adapter = new ItemAdapter(activity, rows, holders(), listener);
		recyclerView.setupLinearLayout(LinearLayoutManager.VERTICAL, adapter, null, 1, 0xffcccccc);
		layout();

		// Three children although one row is hidden: the hidden row still gets a child, whose
		// height is 0.
		assertEquals(3, recyclerView.getChildCount());
		assertEquals("title:a", ((TextView) recyclerView.getChildAt(0)).getText().toString());
		assertEquals("content:b", ((TextView) recyclerView.getChildAt(1)).getText().toString());
		assertEquals(0, recyclerView.getChildAt(2).getHeight());
		recyclerView.getChildAt(1).performClick();
		recyclerView.getChildAt(0).performLongClick();
		// Positions are adapter positions, b at 1 and a at 0, in the order of the two calls.
		assertEquals(Arrays.asList("click b 1", "long a 0"), clicks);

		com.melsabex.assistant.dadapter.listview.ItemAdapter listAdapter =
				new com.melsabex.assistant.dadapter.listview.ItemAdapter(activity, rows, holders(), listener);
		assertEquals(2, listAdapter.getViewTypeCount());
		// The list adapter reports dense types 0 and 1 rather than the raw types 100 and
		// VIEW_TYPE_FOOTER, as ListView needs each type below getViewTypeCount.
		assertEquals(Arrays.asList(0, 1, 1), Arrays.asList(listAdapter.getItemViewType(0), listAdapter.getItemViewType(1), listAdapter.getItemViewType(2)));
		assertEquals("content:b", ((TextView) listAdapter.getView(1, null, null)).getText().toString());
	}

	@Test
	public void aHeaderIsFoundAgainInASet() throws Exception {
		HeaderInfo header = new HeaderInfo();
		Set<HeaderInfo> headers = new HashSet<>(Arrays.asList(header));
		// The sleep means the lookup only succeeds if the header's hash code and equality stay the
		// same after time has passed.
		Thread.sleep(5);
		assertTrue(headers.contains(header));
	}

	@Test
	public void gridSpanFollowsTheCellNumbers() {
		List<Row> rows = new ArrayList<>();
		for (int cells : new int[]{6, 2, 3, 9}) {
			Row row = new Row(100, "r" + cells);
			row.setItemOccupiedCellNumber(cells);
			rows.add(row);
		}
		// The grid manager is set before attachTo, so the adapter has its span lookup to install.
		recyclerView.setLayoutManager(new GridLayoutManager(activity, 6));
		new ItemAdapter(activity, rows, holders(), listener).attachTo(recyclerView);
		GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanSizeLookup();

		// Each span equals the row's cell count except 9, which is more than the grid's 6 spans
		// and is capped to 6.
		assertEquals(Arrays.asList(6, 2, 3, 6), Arrays.asList(lookup.getSpanSize(0), lookup.getSpanSize(1), lookup.getSpanSize(2), lookup.getSpanSize(3)));
	}

	@Test
	public void statusViewShowsEachStateAndAnErrorClickReloads() {
		StatusView statusView = new StatusView(activity);
		statusView.setNoDataText("还没有任何播放记录");
		List<Integer> states = new ArrayList<>();
		statusView.setStateListener(states::add);
		List<Row> rows = new ArrayList<>();
		ItemAdapter adapter = new ItemAdapter(activity, rows, holders(), listener);
		// With no rows and the StatusView as empty view, setup shows the status view and hides the
		// list at once.
		recyclerView.setupLinearLayout(LinearLayoutManager.VERTICAL, adapter, statusView, 0, 0);
		// Both views come from the status view's layout, found through the activity by id.
		View emptyView = activity.findViewById(R.id.id_dev_root_view);
		TextView text = (TextView) activity.findViewById(R.id.id_dev_text_view);

		assertEquals(View.VISIBLE, emptyView.getVisibility());
		assertEquals(View.GONE, recyclerView.getVisibility());
		assertEquals("还没有任何播放记录", text.getText().toString());
		statusView.showLoading();
		assertEquals(activity.getString(R.string.ev_load_text), text.getText().toString());
		statusView.showError();
		assertEquals("获取数据失败，点击重试~", text.getText().toString());

		emptyView.performClick();
		// Only STATE_LOADING is recorded: the direct showLoading and showError calls did not
		// notify the listener, only the click on the error view did.
		assertEquals(Arrays.asList(EmptyViewHelper.STATE_LOADING), states);
		assertEquals(activity.getString(R.string.ev_load_text), text.getText().toString());

		rows.add(new Row(100, "a"));
		// The insert notification alone, with no looper idle, hides the empty view and shows the
		// list again.
		adapter.notifyItemInserted(0);
		assertEquals(View.GONE, emptyView.getVisibility());
		assertEquals(View.VISIBLE, recyclerView.getVisibility());
	}

	/**
	 * Sends one touch at height 50, inside the first 100 px row, then draws the recycler so any
	 * work done at draw time keeps step with the touches.
	 */
	private void touch(int action, float x, long downTime) {
		// Every event shares downTime, so they form one gesture.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, 50, 0);
		recyclerView.dispatchTouchEvent(event);
		event.recycle();
		recyclerView.draw(new Canvas(Bitmap.createBitmap(1000, 1500, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void swipeRevealsTheMenuUntilReset() {
		SparseArray<Class<? extends ItemViewHolder>> holders = new SparseArray<>();
		holders.put(0, SwipeHolder.class);
		List<Row> rows = Arrays.asList(new Row(0, "a"), new Row(0, "b"));
		ItemAdapter adapter = new ItemAdapter(activity, rows, holders, listener);
		recyclerView.setupLinearLayout(LinearLayoutManager.VERTICAL, adapter, null, 0, 0);
		ItemTouchHelper helper = new ItemTouchHelper(new SwipeItemCallback());
		helper.attach(recyclerView);
		layout();
		// Child 1 of the row is the content; child 0 is the menu.
		View content = ((FrameLayout) recyclerView.getChildAt(0)).getChildAt(1);

		long down = SystemClock.uptimeMillis();
		// Drags from 900 to 100 in 50 px steps, 800 px to the left, far past the menu's 200 px
		// width.
		touch(MotionEvent.ACTION_DOWN, 900, down);
		for (int x = 850; x >= 100; x -= 50) {
			touch(MotionEvent.ACTION_MOVE, x, down);
		}
		touch(MotionEvent.ACTION_UP, 100, down);
		// Twenty rounds of 50 ms give one second of looper time, each followed by a draw, so the
		// row can settle.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			recyclerView.draw(new Canvas(Bitmap.createBitmap(1000, 1500, Bitmap.Config.ARGB_8888)));
		}
		// The content rests at -200, the menu width, not at the 800 px the finger moved.
		assertEquals(-200f, content.getTranslationX(), 0.5f);

		helper.resetSwipedItem(false);
		layout();
		// The row is looked up again after the new layout; its content is back at 0.
		assertEquals(0f, ((FrameLayout) recyclerView.getChildAt(0)).getChildAt(1).getTranslationX(), 0f);
		// No click or long click came from the gesture.
		assertTrue(clicks.isEmpty());
	}
}
