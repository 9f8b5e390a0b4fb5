/*
 * Robolectric tests of the database-backed stores. Before each test, the cached singletons of the
 * data client and the managers are cleared and DataInitializer runs again. Each test writes
 * through a manager, then drops that manager's singleton with reset() so a fresh instance must
 * read the rows back from the database. The tests cover videos, live channels with their linked
 * sources, search history, the user row and its IM identifier, and online parameters parsed from
 * JSON with Gson. AccountTest also uses reset() to force the user store to reload.
 */
package com.zenletor.kit.play.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenletor.kit.play.domain.core.DataInitializer;
import com.zenletor.kit.play.domain.db.DataClient;
import com.zenletor.kit.play.domain.device.SearchKeyItem;
import com.zenletor.kit.play.domain.entity.user.User;
import com.zenletor.kit.play.domain.entity.user.UserManager;
import com.zenletor.kit.play.domain.onlineparam.OnlineParam;
import com.zenletor.kit.play.domain.others.LiveChannel;
import com.zenletor.kit.play.domain.others.LiveSource;
import com.zenletor.kit.play.domain.player.Video;
import com.zenletor.kit.play.domain.store.LiveChannelManager;
import com.zenletor.kit.play.domain.store.LiveSourceManager;
import com.zenletor.kit.play.domain.store.SearchHistoryManager;
import com.zenletor.kit.play.domain.store.VideoManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Forgets a singleton, so the next getInstance() reads the database again.
	 */
	public static void reset(Class<?> type) throws Exception {
		// Looks up the static field named instance and sets it to null; a class without that field
		// throws NoSuchFieldException.
		java.lang.reflect.Field field = type.getDeclaredField("instance");
		field.setAccessible(true);
		field.set(null, null);
	}

	@Before
	public void openDatabase() throws Exception {
		// DataClient is reset along with the managers, so each test opens the database afresh
		// before DataInitializer.init() runs.
		for (Class<?> type : new Class<?>[]{DataClient.class, VideoManager.class, LiveChannelManager.class,
				LiveSourceManager.class, SearchHistoryManager.class}) {
			reset(type);
		}
		DataInitializer.init();
	}

	/**
	 * The file holds size zero bytes, so its length is exactly size.
	 */
	private File file(String name, int size) throws Exception {
		File file = folder.newFile(name);
		Files.write(file.toPath(), new byte[size]);
		return file;
	}

	@Test
	public void videosSurviveARestart() throws Exception {
		// The apostrophes in the file and video names check that quotes survive storage and
		// reload.
		File clip = file("it's a clip.mp4", 4096);
		Video video = new Video(clip.getPath(), "It's a clip", Video.SOURCE_TYPE_LOCAL_FILE);
		video.setCanonicalPath(clip.getCanonicalPath());
		Video tiny = new Video(file("tiny.mp4", 10).getPath(), "tiny", Video.SOURCE_TYPE_LOCAL_FILE);
		tiny.setCanonicalPath("/tiny");
		assertTrue(VideoManager.getInstance().saveVideo(tiny));
		assertTrue(VideoManager.getInstance().saveVideo(video));
		video.setWatchedTime(5000);
		assertTrue(VideoManager.getInstance().updateWatchTime(video));

		reset(VideoManager.class);
		VideoManager manager = VideoManager.getInstance();
		Video loaded = manager.findById(video.getId());
		assertEquals("It's a clip", loaded.getName());
		assertEquals(5000, loaded.getWatchedTime());
		// The 10-byte video was saved successfully, yet a fresh manager does not return it by id.
		assertNull(manager.findById(tiny.getId()));
		assertTrue(manager.containsPath(clip.getCanonicalPath()));
		// Searching for CLIP finds a name containing clip, so the name search ignores case.
		assertEquals(Arrays.asList(loaded), manager.searchByName("CLIP"));
		// The watched time of 5000 stored by updateWatchTime puts the clip in the watched list.
		assertEquals(Arrays.asList(loaded), manager.getWatchedVideos());

		loaded.setName("renamed");
		assertTrue(manager.updatePathAndName(loaded));
		assertTrue(manager.deleteVideo(loaded));
		reset(VideoManager.class);
		// After the delete, a fresh manager loads no videos at all.
		assertTrue(VideoManager.getInstance().getAllVideos().isEmpty());
	}

	@Test
	public void channelsAndTheirSourcesKeepTheirOrder() throws Exception {
		LiveChannelManager channels = LiveChannelManager.getInstance();
		LiveChannel tv = channels.getSelectedChannel();
		// The initially selected channel; it has id 1 in the assertions below.
		assertEquals("电视直播", tv.getName());
		// The new channel's order is one past the last, so before the swap it comes after the
		// initial channel.
		LiveChannel sport = new LiveChannel(7, "体育", channels.getLastOrder() + 1);
		assertTrue(channels.addChannel(sport));
		// The channel list swaps the orders, then the manager stores them.
		int order = tv.getOrder();
		tv.setOrder(sport.getOrder());
		sport.setOrder(order);
		// swapChannels only stores the orders already set on both objects.
		assertTrue(channels.swapChannels(tv, sport));

		LiveSource a = source("CCTV-1", "http://127.0.0.1/a.m3u8", 1, 1);
		LiveSource b = source("CCTV-2", "http://127.0.0.1/b.m3u8", 1, 2);
		assertTrue(LiveSourceManager.getInstance().addSource(a));
		assertTrue(LiveSourceManager.getInstance().addSource(b));
		assertTrue(LiveSourceManager.getInstance().addSources(Arrays.asList(source("c", "http://127.0.0.1/c", 1, 0), source("d", "http://127.0.0.1/d", 1, 0))));
		assertTrue(LiveSourceManager.getInstance().addSource(source("s", "http://127.0.0.1/s", 7, 3)));

		reset(LiveChannelManager.class);
		reset(LiveSourceManager.class);
		// After the swap, a fresh manager lists channel 7 before channel 1, so the stored orders
		// decide the list order.
		assertEquals(Arrays.asList(7, 1), ids(LiveChannelManager.getInstance().getChannels()));
		List<LiveSource> sources = LiveSourceManager.getInstance().getSourcesByChannel(1);
		List<String> names = new ArrayList<>();
		// Follows the next links from the first source instead of reading the list.
		for (LiveSource s = sources.get(0); s != null; s = s.next) {
			names.add(s.getName());
		}
		// The higher update time comes first (b at 2, then a at 1), then the two time-0 sources in
		// the order they were added; s belongs to channel 7 and is not in this chain.
		assertEquals(Arrays.asList("CCTV-2", "CCTV-1", "c", "d"), names);
		// pre links point back, so the third source's pre is the second.
		assertSame(sources.get(1), sources.get(2).pre);

		// Only the id is needed; afterwards a fresh source manager has no list for channel 7, so
		// removing the channel also removed its sources.
		assertTrue(LiveChannelManager.getInstance().removeChannel(new LiveChannel(7, null, 0)));
		reset(LiveChannelManager.class);
		reset(LiveSourceManager.class);
		assertEquals(Arrays.asList(1), ids(LiveChannelManager.getInstance().getChannels()));
		assertNull(LiveSourceManager.getInstance().getSourcesByChannel(7));
	}

	private static LiveSource source(String name, String uri, int channelId, long time) {
		LiveSource source = new LiveSource(name, uri);
		// The id is the uri's hash code, so two sources with the same uri get the same id.
		source.setId(uri.hashCode());
		source.setChannelId(channelId);
		source.setUpdateTime(time);
		return source;
	}

	private static List<Integer> ids(List<LiveChannel> channels) {
		List<Integer> ids = new ArrayList<>();
		for (LiveChannel channel : channels) {
			ids.add(channel.getId());
		}
		return ids;
	}

	@Test
	public void historyUserAndParametersRoundTrip() throws Exception {
		SearchHistoryManager.getInstance().addKeyword("a", 4);
		SearchHistoryManager.getInstance().addKeyword("b", 4);
		// A second a adds no entry; the reloaded history holds two keys, a and b.
		SearchHistoryManager.getInstance().addKeyword("a", 4);
		reset(SearchHistoryManager.class);
		List<String> keys = new ArrayList<>();
		for (SearchKeyItem item : SearchHistoryManager.getInstance().getHistory()) {
			keys.add(item.getSearchKey().getKey());
		}
		assertEquals(Arrays.asList("a", "b"), keys);
		SearchHistoryManager.getInstance().clearHistory();
		reset(SearchHistoryManager.class);
		assertTrue(SearchHistoryManager.getInstance().isEmpty());

		User user = new User();
		user.setUserName("bobo");
		assertTrue(user.persist());
		user.setPhone("13812345678");
		// This persist updates the existing row rather than adding one, as the single row below
		// shows.
		assertTrue(user.persist());
		List<?> users = (List<?>) DataClient.getInstance().queryForList("user.getAll");
		assertEquals(1, users.size());
		assertEquals("13812345678", ((User) users.get(0)).getPhone());
		// a stored user without an IM account gets one when the user store opens
		user.setObjectId("u1");
		user.setPassWord("pw");
		assertTrue(user.persist());
		reset(UserManager.class);
		// The identifier is missing just after the store opens and appears, equal to the object
		// id, only after the main looper runs.
		assertNull(UserManager.getInstance().getUser().getImIdentifier());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("u1", UserManager.getInstance().getUser().getImIdentifier());

		// The JSON has no time field, yet the stored row comes back with a time within the last
		// minute.
		List<OnlineParam> params = new Gson().fromJson("[{\"key\":\"notice\",\"value\":\"it's on\"}]", new TypeToken<List<OnlineParam>>() {
		}.getType());
		DataClient.getInstance().execute("online_param.insertBatch", params);
		OnlineParam param = (OnlineParam) DataClient.getInstance().execute("online_param.getKey", "notice");
		assertEquals("it's on", param.getValue());
		assertTrue(System.currentTimeMillis() - param.getTime() < 60000);
		// An unknown key returns null.
		assertNull(DataClient.getInstance().execute("online_param.getKey", "missing"));
	}
}
