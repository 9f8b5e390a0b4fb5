package com.zenletor.kit.play.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.youth.banner.Banner;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.ui.activity.main.MainActivity;
import com.zenletor.kit.play.ui.activity.main.WebActivity;
import com.zenletor.kit.play.ui.fragment.main.FragmentResource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

	@After
	public void restore() {
		System.setProperty("play.iqiyiApiKey", "test-key");
		new AppStartTest().destroyScreens();
	}

	/** Lets the main looper's clock run, with real time for the loopback servers, until done. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(done.getAsBoolean());
	}

	static View withText(View root, String text) {
		return AppStartTest.findText(root, text);
	}

	@Test
	public void homeShowsBannerAndHotSectionsAndPosterOpensItsPage() throws Exception {
		MainActivity main = AppStartTest.startThroughGuide().get();
		View home = main.findViewById(R.id.id_fragment_main_page_rv);
		waitFor(() -> AppStartTest.find(home, Banner.class) != null && withText(home, "霸王别姬") != null);
		// movies show their score on the poster
		waitFor(() -> withText(home, "9.5") != null);
		View poster = withText(home, "霸王别姬");
		while (poster.getId() != R.id.id_viewholder_video_content_base_root_layout) poster = (View) poster.getParent();
		poster.performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").endsWith("/play/1001"));
	}

	@Test
	public void moreOpensTheTopListWhoseFooterOpensTheCategory() throws Exception {
		MainActivity main = AppStartTest.startThroughGuide().get();
		RecyclerView home = (RecyclerView) main.findViewById(R.id.id_fragment_main_page_rv);
		// the section's title follows the banner and the movies, once they are there
		waitFor(() -> {
			home.scrollBy(0, 50);
			return withText(home, "热门电视剧") != null;
		});
		View title = withText(home, "热门电视剧");
		((ViewGroup) title.getParent()).findViewById(R.id.id_viewholder_homepage_hotvideo_title_right_tv).performClick();
		waitFor(() -> main.findViewById(R.id.id_fragment_online_commend_rv) != null);
		RecyclerView top = (RecyclerView) main.findViewById(R.id.id_fragment_online_commend_rv);
		// the top list of the TV plays, then the footer
		waitFor(() -> top.getAdapter().getItemCount() == 4);
		top.scrollToPosition(3);
		waitFor(() -> main.findViewById(R.id.id_viewholder_footer_online_recommend) != null);
		assertEquals("查看更多", ((android.widget.TextView) main.findViewById(R.id.id_viewholder_footer_online_recommend)).getText().toString());
		main.findViewById(R.id.id_viewholder_footer_online_recommend).performClick();
		waitFor(() -> main.findViewById(R.id.id_fragment_online_commend_rv) == null
				&& main.findViewById(R.id.id_fragment_resource_online_vp) != null);
		waitFor(() -> ((ViewPager) main.findViewById(R.id.id_fragment_resource_online_vp)).getCurrentItem() == 1);
	}

	@Test
	public void categoryPagesUntilTheLastAndRetriesAfterAFailure() throws Exception {
		MainActivity main = AppStartTest.startThroughGuide().get();
		System.setProperty("play.iqiyiApiKey", "wrong");
		main.sendTask("action_message", 145, new Object[]{22});
		// 145 opens the resource tab's online page at the category's tab
		waitFor(() -> main.findViewById(R.id.id_fragment_resource_online_vp) != null);
		ViewPager categories = (ViewPager) main.findViewById(R.id.id_fragment_resource_online_vp);
		waitFor(() -> categories.getCurrentItem() == 3);
		// the server refuses: the page shows its error view, and a tap on it loads the page
		waitFor(() -> withText(categories, "获取数据失败，点击重试~") != null && withText(categories, "获取数据失败，点击重试~").isShown());

		System.setProperty("play.iqiyiApiKey", "test-key");
		View error = withText(categories, "获取数据失败，点击重试~");
		while (!error.hasOnClickListeners()) error = (View) error.getParent();
		error.performClick();
		waitFor(() -> withText(categories, "搞笑短片1") != null);
		RecyclerView funny = findShowing(categories);
		// 24 clips and the footer; the end of the list asks for the last 6: a failure turns the
		// footer into a retry, scrolling down again asks for the same page, the retry loads them,
		// and then nothing more is asked
		assertEquals(25, funny.getAdapter().getItemCount());
		System.setProperty("play.iqiyiApiKey", "wrong");
		funny.scrollBy(0, 100000);
		waitFor(() -> withText(funny, "加载失败，点击重试") != null);
		int toasts = ShadowToast.shownToastCount();
		funny.scrollBy(0, -100);
		funny.scrollBy(0, 100000);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		System.setProperty("play.iqiyiApiKey", "test-key");
		withText(funny, "加载失败，点击重试").performClick();
		waitFor(() -> funny.getAdapter().getItemCount() == 31);
		funny.scrollBy(0, 100000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(31, funny.getAdapter().getItemCount());
	}

	/** The list of the category page that holds the funny clips. */
	static RecyclerView findShowing(View root) {
		if (root instanceof RecyclerView && root.getId() == R.id.id_fragment_resource_online_base_rv
				&& withText(root, "搞笑短片1") != null) return (RecyclerView) root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				RecyclerView found = findShowing(((ViewGroup) root).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}
}
