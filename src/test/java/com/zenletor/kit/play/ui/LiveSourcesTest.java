/*
 * Exercises the live-source screens: openLiveSources reaches the second tab of the resource page,
 * and pick, fill and choose act on the latest list dialog, the latest form dialog and the file
 * picker's result, in the order the screen opens them. The tests import files of "name,url" lines
 * in two encodings, then move, export, play, add and rename sources and channels, and read the
 * result from both the lists on screen and the LiveChannelManager and LiveSourceManager stores.
 * OnlineTest.waitFor polls wherever a result arrives later than the click that asked for it.
 */
package com.zenletor.kit.play.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenletor.kit.play.R;
import com.zenletor.kit.play.domain.StoresTest;
import com.zenletor.kit.play.config.Constants;
import com.zenletor.kit.play.domain.others.LiveChannel;
import com.zenletor.kit.play.domain.others.LiveSource;
import com.zenletor.kit.play.domain.store.LiveChannelManager;
import com.zenletor.kit.play.domain.store.LiveSourceManager;
import com.zenletor.kit.play.domain.player.Video;
import com.zenletor.kit.play.ui.activity.main.MainActivity;
import com.zenletor.kit.play.ui.activity.main.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LiveSourcesTest extends ScreenTest {

	/**
	 * Goes through the guide, opens the resource tab with the same task the start test uses,
	 * selects the tab at index 1, then waits until both the channel list and the source list
	 * exist.
	 */
	static MainActivity openLiveSources() throws Exception {
		MainActivity main = AppStartTest.startThroughGuide().get();
		main.sendTask("action_message", 145, new Object[]{22});
		OnlineTest.waitFor(() -> main.findViewById(R.id.id_fragment_resource_tl) != null);
		((TabLayout) main.findViewById(R.id.id_fragment_resource_tl)).getTabAt(1).select();
		OnlineTest.waitFor(() -> main.findViewById(R.id.id_fragment_video_online_left_lv) != null
				&& main.findViewById(R.id.id_fragment_video_online_content_lv) != null);
		return main;
	}

	/** Picks an entry of the latest list dialog. */
	static void pick(String entry) {
		// Keeps the last dialog that is still showing and holds a ListView, so dismissed dialogs
		// are skipped; if none has a list, items stays null and the test fails with a
		// NullPointerException.
		ListView items = null;
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			ListView list = AppStartTest.find(dialog.getWindow().getDecorView(), ListView.class);
			if (dialog.isShowing() && list != null) items = list;
		}
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			// Rows are built fresh from the adapter with no recycled view, so entries outside the
			// visible area can match too; every matching row gets clicked.
			View row = items.getAdapter().getView(i, null, items);
			if (AppStartTest.findText(row, entry) != null) {
				items.performItemClick(row, i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fills the latest form dialog's fields in order and presses its button. */
	static void fill(String button, String... values) {
		// Each value goes to the EditText at the same index in layout order; with no values, as in
		// the file import, only the button is pressed.
		View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		for (int i = 0; i < values.length; i++) {
			((EditText) AppStartTest.findAll(form, EditText.class).get(i)).setText(values[i]);
		}
		AppStartTest.findText(form, button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the file in the system picker that the import opened, as if the user chose it. */
	static void choose(MainActivity main, Uri file) {
		// Takes the picker intent the import started, so it must be called right after the step
		// that opens the picker; the result comes back as RESULT_OK with the file Uri as its data.
		Intent picker = shadowOf(main).getNextStartedActivity();
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void importsGbkAndUtf8FilesOnceEachAndAWholeChannel() throws Exception {
		// Five lines: two sources split by an ASCII and a full-width comma, a repeat of the first
		// line, a third source and a line with no separator, so three sources are expected.
		File gbk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "央视.txt");
		Files.write(gbk.toPath(), ("中央电视台综合频道,http://127.0.0.1/cctv1\n中央电视台财经频道，http://127.0.0.1/cctv2\n"
				+ "中央电视台综合频道,http://127.0.0.1/cctv1\n中央电视台综艺频道,http://127.0.0.1/cctv3\n坏的一行\n").getBytes("GBK"));
		// Two new sources plus a line whose URL the first import already stored, so two are
		// expected, matching the toast below.
		File utf8 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "体育频道.txt");
		Files.write(utf8.toPath(), ("体育赛事频道,http://127.0.0.1/sport1\n体育新闻频道，http://127.0.0.1/sport2\n"
				+ "中央电视台综合频道,http://127.0.0.1/cctv1\n").getBytes("UTF-8"));
		MainActivity main = openLiveSources();
		View sources = main.findViewById(R.id.id_fragment_video_online_content_lv);

		main.findViewById(R.id.id_fragment_main_video_online_add_live_source_civ).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pick("从文件批量导入");
		fill("导入");
		choose(main, Uri.fromFile(gbk));
		// Waits for the last valid line of the file, so the earlier lines are stored too.
		OnlineTest.waitFor(() -> LiveSourceManager.getInstance().findByUri("http://127.0.0.1/cctv3") != null);
		// The full-width comma also splits the name from the URL.
		assertEquals("中央电视台财经频道", LiveSourceManager.getInstance().findByUri("http://127.0.0.1/cctv2").getName());
		int selected = LiveChannelManager.getInstance().getSelectedChannel().getId();
		// The repeated line and the bad line are dropped, leaving 3 sources in the selected
		// channel.
		assertEquals(3, LiveSourceManager.getInstance().getSourcesByChannel(selected).size());

		// the channel import, here of a content Uri with no path, makes a channel named after the
		// file; the line already stored is dropped
		Robolectric.setupContentProvider(VideoPlayTest.SharedFiles.class, "other.app.files");
		main.findViewById(R.id.id_fragment_video_online_left_group_add).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pick("从文件导入");
		choose(main, Uri.parse("content://other.app.files" + utf8.getPath()));
		OnlineTest.waitFor(() -> "成功导入 2 个直播源".equals(ShadowToast.getTextOfLatestToast()));
		// the shown channel's list stays as it was
		assertEquals(3, ((RecyclerView) sources).getAdapter().getItemCount());
		LiveChannel sport = null;
		for (LiveChannel channel : LiveChannelManager.getInstance().getChannels()) {
			if ("体育频道".equals(channel.getName())) sport = channel;
		}
		assertNotNull(sport);
		assertEquals(2, LiveSourceManager.getInstance().getSourcesByChannel(sport.getId()).size());

		// a source moves to another channel
		OnlineTest.waitFor(() -> LocalVideosTest.row(sources, "中央电视台综艺频道") != null);
		LocalVideosTest.row(sources, "中央电视台综艺频道").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pick("移动");
		View targets = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		LocalVideosTest.row(targets, "体育频道").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the move the counts shift from 3 and 2 to 2 and 3.
		assertEquals(sport.getId(), LiveSourceManager.getInstance().findByUri("http://127.0.0.1/cctv3").getChannelId());
		assertEquals(3, LiveSourceManager.getInstance().getSourcesByChannel(sport.getId()).size());
		assertEquals(2, LiveSourceManager.getInstance().getSourcesByChannel(selected).size());
		// the imported channel lists its sources once chosen
		LocalVideosTest.row(main.findViewById(R.id.id_fragment_video_online_left_lv), "体育频道").performClick();
		OnlineTest.waitFor(() -> AppStartTest.findText(sources, "体育新闻频道") != null);

		// the next import through a content Uri closes the last one's descriptor
		ParcelFileDescriptor first = VideoPlayTest.SharedFiles.lastOpened;
		main.findViewById(R.id.id_fragment_video_online_left_group_add).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pick("从文件导入");
		choose(main, Uri.parse("content://other.app.files" + gbk.getPath()));
		assertNotSame(first, VideoPlayTest.SharedFiles.lastOpened);
		// getFd throws IllegalStateException on a closed descriptor, which is how the closing is
		// detected.
		assertThrows(IllegalStateException.class, first::getFd);
		// The second import ends with the toast shown when it adds no sources.
		OnlineTest.waitFor(() -> "文件中没有直播源".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void exportWritesTheChannelsLinesAndTheLastChannelStays() throws Exception {
		// A fresh store holds exactly one channel, which is also the selected one.
		LiveChannel only = LiveChannelManager.getInstance().getSelectedChannel();
		assertEquals(1, LiveChannelManager.getInstance().getChannels().size());
		LiveSource source = new LiveSource("音乐台", "http://127.0.0.1/music");
		source.setId(7);
		source.setChannelId(only.getId());
		// The source goes into the store before the screen opens, so the first load of the list
		// already has it.
		assertTrue(LiveSourceManager.getInstance().addSource(source));
		MainActivity main = openLiveSources();
		View channels = main.findViewById(R.id.id_fragment_video_online_left_lv);
		OnlineTest.waitFor(() -> AppStartTest.findText(channels, only.getName()) != null);
		File export = new File(Constants.PathConfig.exportDir, only.getName() + ".txt");
		// Deleted first so a nonzero length proves this export wrote the file.
		export.delete();

		channels.findViewById(R.id.id_viewholder_live_channel_edit_cv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pick("导出");
		OnlineTest.waitFor(() -> export.length() > 0);
		// The export holds one "name,url" line with an ASCII comma per source.
		assertEquals(Arrays.asList("音乐台,http://127.0.0.1/music"), Files.readAllLines(export.toPath()));

		// a source plays as a live source
		View sources = main.findViewById(R.id.id_fragment_video_online_content_lv);
		OnlineTest.waitFor(() -> LocalVideosTest.row(sources, "音乐台") != null);
		LocalVideosTest.row(sources, "音乐台").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pick("播放");
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		// The player gets the source as a Video extra whose source type is 2 and whose path is the
		// source's URL.
		Video video = play.getParcelableExtra(Constants.IntentKeys.dataKey);
		assertEquals(2, video.getSourceType());
		assertEquals("http://127.0.0.1/music", video.getPath());

		channels.findViewById(R.id.id_viewholder_live_channel_edit_cv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pick("删除");
		// Deleting the only channel is refused with a toast and the count stays at 1.
		assertEquals("至少要保留一个频道", ShadowToast.getTextOfLatestToast());
		assertEquals(1, LiveChannelManager.getInstance().getChannels().size());
	}

	@Test
	public void channelAndSourceAddedSurviveARestart() throws Exception {
		MainActivity main = openLiveSources();
		main.findViewById(R.id.id_fragment_video_online_left_group_add).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pick("添加频道");
		// The channel form has one field, the name.
		fill("添加", "体育");
		View channelList = main.findViewById(R.id.id_fragment_video_online_left_lv);
		OnlineTest.waitFor(() -> AppStartTest.findText(channelList, "体育") != null);
		// the renamed channel, once chosen, takes the next source
		LocalVideosTest.row(channelList, "体育").findViewById(R.id.id_viewholder_live_channel_edit_cv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pick("修改");
		fill("修改", "演唱会");
		// Tapping the row, not its edit button, makes the channel the selected one.
		LocalVideosTest.row(channelList, "演唱会").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("演唱会", LiveChannelManager.getInstance().getSelectedChannel().getName());

		main.findViewById(R.id.id_fragment_main_video_online_add_live_source_civ).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pick("添加直播源");
		// The source form takes the name, then the URL, in layout order.
		fill("添加", "新闻台", "http://127.0.0.1/news.m3u8");
		OnlineTest.waitFor(() -> AppStartTest.findText(main.findViewById(R.id.id_fragment_video_online_content_lv), "新闻台") != null);
		assertEquals(LiveChannelManager.getInstance().getSelectedChannel().getId(),
				LiveSourceManager.getInstance().findByUri("http://127.0.0.1/news.m3u8").getChannelId());
		// a source already in the store is refused with the code's warning
		main.findViewById(R.id.id_fragment_main_video_online_add_live_source_civ).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pick("添加直播源");
		fill("添加", "又一个", "http://127.0.0.1/news.m3u8");
		assertEquals("该直播源已存在", ShadowToast.getTextOfLatestToast());

		// Counted before both stores are reset, as on a restart; the reloaded stores must give the
		// same count, the renamed channel and the source.
		int channels = LiveChannelManager.getInstance().getChannels().size();
		StoresTest.reset(LiveChannelManager.class);
		StoresTest.reset(LiveSourceManager.class);
		assertEquals(channels, LiveChannelManager.getInstance().getChannels().size());
		boolean named = false;
		for (LiveChannel channel : LiveChannelManager.getInstance().getChannels()) named |= "演唱会".equals(channel.getName());
		assertTrue(named);
		assertNotNull(LiveSourceManager.getInstance().findByUri("http://127.0.0.1/news.m3u8"));
	}
}
