/*
 * Covers local videos: scanning external storage, browsing folders by hand, deleting a video with
 * its file, searching stored videos and the watch history. file writes zero-filled files of a
 * chosen size, stored saves a Video record through VideoManager, row climbs from a matching text
 * to its clickable ancestor, and start and clickRow wrap starting a screen and tapping a list row.
 * Controllers go into AppStartTest.started so they are destroyed after each test, and each test
 * first goes through the guide before opening its screen.
 */
package com.zenletor.kit.play.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.qq.e.ads.banner.BannerView;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.domain.player.Video;
import com.zenletor.kit.play.domain.store.VideoManager;
import com.zenletor.kit.play.ui.activity.main.MainActivity;
import com.zenletor.kit.play.ui.activity.main.VideoSearchActivity;
import com.zenletor.kit.play.ui.activity.mine.DisplayHistoryActivity;
import com.zenletor.kit.play.ui.activity.video.VS_ImportLocalVideoActivity;
import com.zenletor.kit.play.ui.fragment.resource.local.ImportVideoAutoFragment;
import com.zenletor.kit.play.ui.view.TextIndicator;

import org.ixrotor.util.DisplayMetricsConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LocalVideosTest extends ScreenTest {

	static File file(File dir, String name, int size) throws Exception {
		// Parent folders are created as needed; the size is what matters, since the scan leaves
		// out the 100-byte file below.
		dir.mkdirs();
		File file = new File(dir, name);
		Files.write(file.toPath(), new byte[size]);
		return file;
	}

	static View row(View root, String text) {
		View view = AppStartTest.findText(root, text);
		while (view != null && !view.hasOnClickListeners()) view = (View) view.getParent();
		return view;
	}

	static <T extends android.app.Activity> T start(Class<T> type) {
		// Built with no intent, so the screen starts from its defaults.
		ActivityController<T> controller = Robolectric.buildActivity(type).setup();
		AppStartTest.started.add(controller);
		return controller.get();
	}

	@Test
	public void scanFindsVideosOnceAndBrowsingGoesInAndBack() throws Exception {
		File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
		// Of these four files the scan should keep holiday.mp4 and clips/party.mkv: tiny.mp4 is
		// too small and notes.txt is not a video.
		file(movies, "holiday.mp4", 4096);
		file(movies, "tiny.mp4", 100);
		file(movies, "notes.txt", 4096);
		file(new File(movies, "clips"), "party.mkv", 2048);

		MainActivity main = AppStartTest.startThroughGuide().get();
		main.sendTask("action_message", 145, new Object[]{22});
		MainActivity screen = main;
		OnlineTest.waitFor(() -> screen.findViewById(R.id.id_fragment_resource_tl) != null);
		((TabLayout) main.findViewById(R.id.id_fragment_resource_tl)).getTabAt(2).select();
		OnlineTest.waitFor(() -> screen.findViewById(R.id.id_fragment_resource_local_vp) != null
				&& AppStartTest.findText(screen.findViewById(R.id.id_fragment_resource_local_vp), "holiday.mp4") != null);
		View local = main.findViewById(R.id.id_fragment_resource_local_vp);
		assertNotNull(AppStartTest.findText(local, "party.mkv"));
		assertNull(AppStartTest.findText(local, "tiny.mp4"));
		assertNull(AppStartTest.findText(local, "notes.txt"));
		// The subfolder's video counts, so the scan goes into subfolders.
		assertEquals(2, VideoManager.getInstance().getLocalVideos().size());

		// a rescan (as the import screen's scan tab asks) adds the new file and keeps the others
		file(movies, "concert.avi", 2048);
		ImportVideoAutoFragment.getInstance().getFragmentData(2, null);
		OnlineTest.waitFor(() -> AppStartTest.findText(local, "concert.avi") != null);
		assertNotNull(AppStartTest.findText(local, "holiday.mp4"));
		// Three stored videos after the rescan, so the earlier two were not added again.
		assertEquals(3, VideoManager.getInstance().getLocalVideos().size());

		// the manual page browses from "/" down to Movies, into clips and back up
		((ViewPager) local).setCurrentItem(1);
		RecyclerView files = (RecyclerView) main.findViewById(R.id.import_video_manual_filemanRV);
		// The canonical path without its leading slash is split into folder names that are tapped
		// from the root down; canonical so links in the storage path match the names the file list
		// shows.
		for (String name : movies.getCanonicalPath().substring(1).split("/")) {
			clickRow(files, name);
		}
		// back row, clips, concert.avi and holiday.mp4: the small and the text file are left out
		assertEquals(4, files.getAdapter().getItemCount());
		clickRow(files, "holiday.mp4");
		// Tapping the video row leaves the list in Movies, so the clips folder is still there to
		// enter.
		clickRow(files, "clips");
		OnlineTest.waitFor(() -> AppStartTest.findText(files, "party.mkv") != null);
		clickRow(files, "返回上一级");
		// going up shows the folder it came from
		assertNotNull(AppStartTest.findText(files, "clips"));
		// The folder label ends with a slash.
		assertEquals(movies.getCanonicalPath() + "/", ((TextView) main.findViewById(R.id.import_video_manual_fileman_dir)).getText().toString());

		// deleting a video with its file removes its row; the folder keeps its other video
		((ViewPager) local).setCurrentItem(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View scanned = main.findViewById(R.id.video_local_video_file_rv);
		// A long press opens the list dialog that holds the delete entry.
		row(scanned, "holiday.mp4").performLongClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		LiveSourcesTest.pick("删除");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Dialog confirm = ShadowDialog.getLatestDialog();
		((CheckBox) confirm.findViewById(R.id.id_dialog_del_local_video_file_rb)).setChecked(true);
		AppStartTest.findText(confirm.getWindow().getDecorView(), "确定").performClick();
		OnlineTest.waitFor(() -> AppStartTest.findText(scanned, "holiday.mp4") == null);
		assertFalse(new File(movies, "holiday.mp4").exists());
		assertNotNull(AppStartTest.findText(scanned, "concert.avi"));
		// concert.avi and party.mkv remain.
		assertEquals(2, VideoManager.getInstance().getLocalVideos().size());
	}

	@Test
	public void importScreenStartsFromItsIntentWithBothPages() throws Exception {
		file(new File(Environment.getExternalStorageDirectory(), "Download"), "talk.mp4", 4096);
		AppStartTest.startThroughGuide();
		VS_ImportLocalVideoActivity screen = start(VS_ImportLocalVideoActivity.class);
		View pages = screen.findViewById(R.id.bf_ilb__vp);
		OnlineTest.waitFor(() -> AppStartTest.findText(pages, "talk.mp4") != null);
		// The two pages are the scan page and the manual browse page used in the previous test.
		assertEquals(2, ((ViewPager) pages).getAdapter().getCount());
		// the indicator's bar is half the screen wide, one tab's width
		assertEquals(DisplayMetricsConfig.getInstance(screen).width / 2,
				((TextIndicator) screen.findViewById(R.id.bf_ilb_ti)).getSlideBarWidth());
		// a focused tab's right icon stands to the right of its text
		TextIndicator.TabItem tab = new TextIndicator.TabItem();
		tab.selectedRightDrawable = screen.getResources().getDrawable(R.drawable.ic_back);
		TextIndicator indicator = new TextIndicator(screen);
		indicator.setTabs(new TextIndicator.TabItem[]{tab}, 0);
		// Index 2 of getCompoundDrawables is the right-hand drawable, in left, top, right, bottom
		// order.
		assertEquals(tab.selectedRightDrawable, AppStartTest.find(indicator, TextView.class).getCompoundDrawables()[2]);
	}

	static Video stored(String path, String name) throws Exception {
		// Writes a 2048-byte file at the path, then stores a local-file Video for it with the
		// given name.
		Video video = new Video(file(new File(path).getParentFile(), new File(path).getName(), 2048).getPath(), name, Video.SOURCE_TYPE_LOCAL_FILE);
		video.setCanonicalPath(new File(path).getCanonicalPath());
		// saveVideo must report success, or the test stops here.
		assertTrue(VideoManager.getInstance().saveVideo(video));
		return video;
	}

	@Test
	public void searchListsStoredVideosByPartOfTheName() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		stored(new File(dir, "beach walk.mp4").getPath(), "beach walk.mp4");
		stored(new File(dir, "city.mp4").getPath(), "city.mp4");
		AppStartTest.startThroughGuide();
		ActivityController<VideoSearchActivity> controller = Robolectric.buildActivity(VideoSearchActivity.class).setup();
		AppStartTest.started.add(controller);
		VideoSearchActivity search = controller.get();
		((EditText) search.findViewById(R.id.id_video_search_search_et)).setText("WALK");
		search.findViewById(R.id.id_video_search_btn).performClick();
		View results = search.findViewById(R.id.id_video_search_lv);
		OnlineTest.waitFor(() -> AppStartTest.findText(results, "beach walk.mp4") != null);
		assertNull(AppStartTest.findText(results, "city.mp4"));
		// the ad banner (113, due a minute after each start) is built again on a return to the
		// screen, and the old one leaves
		ViewGroup ads = search.findViewById(R.id.id_ads_bannerContainer);
		search.sendTask("action_message", 113, new Object[]{search.getActivityKey()});
		AppStartTest.idle();
		// Takes the screen through the lifecycle of leaving and coming back between the two ad
		// tasks.
		controller.pause().stop().restart().start().resume();
		search.sendTask("action_message", 113, new Object[]{search.getActivityKey()});
		AppStartTest.idle();
		// After two builds the container holds exactly one banner.
		assertEquals(1, AppStartTest.findAll(ads, BannerView.class).size());
	}

	@Test
	public void historyListsWatchedVideosAndDeleteRemovesOne() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
		Video seen = stored(new File(dir, "seen.mp4").getPath(), "seen.mp4");
		stored(new File(dir, "unseen.mp4").getPath(), "unseen.mp4");
		// 65000 ms of watched time marks the video as watched; the other one has none and stays
		// off the list.
		seen.setWatchedTime(65000);
		assertTrue(VideoManager.getInstance().updateWatchTime(seen));
		AppStartTest.startThroughGuide();
		DisplayHistoryActivity history = start(DisplayHistoryActivity.class);
		View list = history.findViewById(R.id.video_play_history_tv);
		OnlineTest.waitFor(() -> AppStartTest.findText(list, "seen.mp4") != null);
		assertNull(AppStartTest.findText(list, "unseen.mp4"));
		// Clicks the first delete button in the screen, which belongs to the only row.
		history.findViewById(R.id.id_viewholder_video_play_listview_middle_del_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		AppStartTest.findText(dialog.getWindow().getDecorView(), "确定").performClick();
		OnlineTest.waitFor(() -> ((RecyclerView) list).getAdapter().getItemCount() == 0);
		assertTrue(VideoManager.getInstance().getWatchedVideos().isEmpty());
		// Once the list is empty the empty-state text in the list's parent is shown.
		assertTrue(AppStartTest.findText((View) list.getParent(), "还没有任何播放记录").isShown());
	}

	/** Taps the row showing name, scrolling the list to it first. */
	static void clickRow(RecyclerView list, String name) throws Exception {
		// A RecyclerView only binds rows near the visible area, so the list is scrolled one
		// position at a time until the row appears, at most once per item; the assertion message
		// is the name, so a failure shows which row was missing.
		OnlineTest.waitFor(() -> list.getAdapter().getItemCount() > 0);
		for (int i = 0; i < list.getAdapter().getItemCount() && row(list, name) == null; i++) {
			list.scrollToPosition(i);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		assertNotNull(name, row(list, name));
		row(list, name).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
