/*
 * Drives the search page of MainActivity's resource tab. It searches by keyword over one stored
 * local video and over online results, which it filters by category tab, and then checks the
 * stored search history and clears it through its confirm dialog. ScreenTest gives each run empty
 * stores and destroys the screens afterwards. The helpers type a keyword and press search, test
 * whether a text is visible, and read the history keys in the order SearchHistoryManager returns
 * them.
 */
package com.zenletor.kit.play.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenletor.kit.play.R;
import com.zenletor.kit.play.domain.device.SearchKeyItem;
import com.zenletor.kit.play.domain.store.SearchHistoryManager;
import com.zenletor.kit.play.ui.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ScreenTest {

	/**
	 * Running the looper only settles posted main-thread work, not the responses from the loopback
	 * servers, so callers still wait for results with OnlineTest.waitFor.
	 */
	static void search(MainActivity main, String keyword) {
		((EditText) main.findViewById(R.id.id_fragment_resource_search_et)).setText(keyword);
		main.findViewById(R.id.id_fragment_resource_search_search_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the text shows on screen. */
	static boolean shows(View root, String text) {
		// contentEquals compares the characters of whatever CharSequence getText returns, so
		// styled text still matches, and isShown also requires every ancestor to be visible.
		for (TextView view : AppStartTest.findAll(root, TextView.class)) {
			if (text.contentEquals(view.getText()) && view.isShown()) return true;
		}
		return false;
	}

	static List<String> history() {
		List<String> keys = new ArrayList<>();
		for (SearchKeyItem item : SearchHistoryManager.getInstance().getHistory()) keys.add(item.getSearchKey().getKey());
		return keys;
	}

	@Test
	public void localAndOnlineResultsByKeywordAndCategoryWithHistory() throws Exception {
		// The local search only finds what the store holds, so a video named 大片.mp4 under Movies
		// is recorded before the app starts.
		File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
		LocalVideosTest.stored(new File(dir, "大片.mp4").getPath(), "大片.mp4");
		MainActivity main = AppStartTest.startThroughGuide().get();
		// This is the same task message OnlineTest uses to open the resource tab's online page;
		// tab 3 of that tab bar then switches to the search page.
		main.sendTask("action_message", 145, new Object[]{22});
		OnlineTest.waitFor(() -> main.findViewById(R.id.id_fragment_resource_tl) != null);
		((TabLayout) main.findViewById(R.id.id_fragment_resource_tl)).getTabAt(3).select();
		OnlineTest.waitFor(() -> main.findViewById(R.id.id_fragment_resource_search_et) != null);
		ViewPager pages = (ViewPager) main.findViewById(R.id.id_fragment_resource_search_vp);
		// Searching before the pager has built its pages would leave no result page to show the
		// keyword's results.
		OnlineTest.waitFor(() -> pages.getChildCount() > 0);

		search(main, "大");
		// Page 0 of the pager holds the local results and page 2 holds the online ones, as the
		// later checks on each page confirm.
		OnlineTest.waitFor(() -> shows(pages, "大片.mp4"));
		pages.setCurrentItem(2);
		OnlineTest.waitFor(() -> shows(pages, "大话西游") && shows(pages, "大鱼海棠"));
		// the movie tab shows only the movies
		TabLayout categories = (TabLayout) main.findViewById(R.id.id_fragment_resource_search_result_online_tl);
		categories.getTabAt(1).select();
		OnlineTest.waitFor(() -> shows(pages, "大话西游") && !shows(pages, "大鱼海棠"));

		// a second keyword replaces the results, also on the tab that searched before
		search(main, "海");
		// The movie tab is still selected, and none of its movies contains 海, so it shows the
		// empty-result text until tab 0 lists every match.
		OnlineTest.waitFor(() -> shows(pages, "没有找到相应资源，请重新输入"));
		categories.getTabAt(0).select();
		OnlineTest.waitFor(() -> shows(pages, "山海情") && shows(pages, "大鱼海棠"));
		assertFalse(shows(pages, "大话西游"));
		// no local video has it: the local page says so
		pages.setCurrentItem(0);
		OnlineTest.waitFor(() -> shows(pages, "未在本地找到相关视频，请重新输入"));

		// Searching 大 again gives the history 大, 海: the repeated key moves to the front and is not
		// stored twice.
		search(main, "大");
		assertEquals(Arrays.asList("大", "海"), history());
		((EditText) main.findViewById(R.id.id_fragment_resource_search_et)).setText("");
		View list = main.findViewById(R.id.id_fragment_resource_search_rv);
		OnlineTest.waitFor(() -> list.isShown() && AppStartTest.findText(list, "清除") != null);
		LocalVideosTest.row(list, "清除").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AppStartTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(history().isEmpty());
	}
}
