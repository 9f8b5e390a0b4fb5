/*
 * Robolectric tests of the app's HTTP actions against replacement services: TableService and
 * CatalogueService serve stub JSON files on loopback, and their URLs and API key are set as system
 * properties for the app. Each test registers a TaskAware named "screen", fires an action through
 * ActionRegistry and polls, idling the main looper, until one reply Task arrives. The tests cover
 * catalogue paging and search, failure replies that keep their category, Gson reading of
 * incomplete replies and mixed entity types, banner ads and online parameters fetched into the
 * database.
 */
package com.zenletor.kit.play.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melsabex.assistant.mvcs.action.ActionRegistry;
import com.melsabex.assistant.mvcs.action.RemoteTaskManager;
import com.melsabex.assistant.mvcs.aidl.Task;
import com.melsabex.assistant.mvcs.common.MvcsSupporterHolder;
import com.melsabex.assistant.mvcs.common.TaskAware;
import com.zenletor.kit.play.domain.StoresTest;
import com.zenletor.kit.play.domain.core.DataInitializer;
import com.zenletor.kit.play.domain.db.DataClient;
import com.google.gson.Gson;
import com.zenletor.kit.play.domain.entity.Ads;
import com.zenletor.kit.play.domain.entity.KeyEntity;
import com.zenletor.kit.play.domain.entity.MediaItem;
import com.zenletor.kit.play.domain.entity.PagedResult;
import com.zenletor.kit.play.domain.entity.bmob.BmobCoreData;
import com.zenletor.kit.play.domain.entity.bmob.BmobRawData;
import com.zenletor.kit.play.domain.entity.iqiyi.IqiyiListData;
import com.zenletor.kit.play.domain.onlineparam.OnlineParamCache;
import com.zenletor.kit.play.domain.player.Video;
import com.zenletor.kit.play.domain.store.GsonHelper;
import com.zenletor.replacement.CatalogueService;
import com.zenletor.replacement.TableService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fi.iki.elonen.NanoHTTPD;

@RunWith(RobolectricTestRunner.class)
public class HttpActionsTest {

	private static TableService tables;
	private static CatalogueService catalogue;

	/**
	 * Starts the replacement services on loopback once, as the HTTP actions build their services
	 * once, and points the app's settings at them.
	 */
	public static void startServices() throws Exception {
		// The static null check starts the services only once in the JVM; later calls only reset
		// the key.
		if (tables == null) {
			tables = new TableService(new File("stubs/data/tables.json"));
			// The true argument runs NanoHTTPD's threads as daemons, so they don't keep the JVM
			// alive.
			tables.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
			catalogue = new CatalogueService(new File("stubs/data/catalogue.json"), new File("stubs/data/poster.png"), "test-key");
			catalogue.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
			System.setProperty("play.bmobUrl", tables.getUrl());
			System.setProperty("play.iqiyiUrl", catalogue.getUrl());
		}
		// Reset on every call because one test sets the key to "wrong"; without this, later tests
		// would keep that key.
		System.setProperty("play.iqiyiApiKey", "test-key");
	}

	private final List<Task> results = new ArrayList<>();

	/**
	 * A receiver of type 1 named "screen", the target name that send addresses.
	 */
	private final TaskAware screen = new TaskAware() {
		@Override
		public int getType() {
			return 1;
		}

		@Override
		public void dispatchTask(Task task) {
			Task copy = task.copy();
			results.add(copy);
		}

		@Override
		public String getClassName() {
			return "screen";
		}
	};

	@Before
	public void setUp() throws Exception {
		startServices();
		// Registered before each test and unregistered after, so each test's replies go to this
		// instance's results list.
		RemoteTaskManager.getInstance(MvcsSupporterHolder.getInstance()).register(screen);
	}

	@After
	public void tearDown() {
		RemoteTaskManager.getInstance(MvcsSupporterHolder.getInstance()).unregister(screen);
	}

	/**
	 * Clears results, performs the action for "screen", then polls up to 250 × 20 ms = 5 s, idling
	 * the main looper so the reply can be dispatched; exactly one reply must arrive.
	 */
	private Task send(String action, int code, Object... args) throws InterruptedException {
		results.clear();
		ActionRegistry.getInstance().performDelayed(action, "screen", 17, 1, code, 0, args);
		for (int i = 0; i < 250 && results.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, results.size());
		return results.get(0);
	}

	/**
	 * Casts the reply's data to a PagedResult and collects the name of each MediaItem in it.
	 */
	private static List<String> names(Task task) {
		List<String> names = new ArrayList<>();
		for (Object item : ((PagedResult<?>) task.data).getData()) {
			names.add(((MediaItem) item).getName());
		}
		return names;
	}

	@Test
	public void catalogueIsPagedSearchedAndFailuresCarryTheCategory() throws Exception {
		Task first = send("action_http_data_source", 289, MediaItem.CATEGORY_ID_MOVIE, 1, 2);
		assertEquals(1, first.getStatus());
		assertEquals(Arrays.asList("霸王别姬", "大话西游"), names(first));
		// The second page of size 2 holds the one remaining movie of the real total of 3.
		PagedResult<?> page = (PagedResult<?>) send("action_http_data_source", 289, MediaItem.CATEGORY_ID_MOVIE, 2, 2).data;
		assertEquals(1, page.getData().size());
		assertEquals(3, page.getRealSize());

		Task found = send("action_http_data_source", 305, "西游", MediaItem.CATEGORY_ID_NULL, 1, 10);
		assertEquals(Arrays.asList("大话西游"), names(found));
		// The reply's params carry the category id that was sent.
		assertEquals(MediaItem.CATEGORY_ID_NULL, found.getParams(true).getInt("category_id"));

		System.setProperty("play.iqiyiApiKey", "wrong");
		// With the wrong key the catalogue request fails: status 2, and the params still carry the
		// requested category.
		Task failed = send("action_http_data_source", 257, 4, MediaItem.CATEGORY_ID_CARTOON, 6);
		assertEquals(2, failed.getStatus());
		assertEquals(MediaItem.CATEGORY_ID_CARTOON, failed.getParams(true).getInt("category_id"));
	}

	@Test
	public void repliesLackingFieldsAndEntitiesOfOtherTypesAreRead() {
		Gson gson = GsonHelper.getInstance().getGson();
		assertEquals(0, gson.fromJson("{\"results\":[]}", BmobRawData.class).getCode());
		assertEquals("bad", gson.fromJson("{\"error\":\"bad\"}", BmobCoreData.class).getFormatError());
		assertEquals(0, gson.fromJson("{\"data\":[]}", IqiyiListData.class).getId());
		// indexOf compares a KeyEntity with a Video without error and finds the equal KeyEntity at
		// index 1.
		assertEquals(1, Arrays.asList(new Video("a.mp4", 1), new KeyEntity("动作")).indexOf(new KeyEntity("动作")));
	}

	@Test
	public void bannerShowsOnlyTheVisibleAdsOfThisApp() throws Exception {
		Task task = send("action_banner_ads", 8193);
		assertEquals(1, task.getStatus());
		List<String> titles = new ArrayList<>();
		for (Ads ads : (List<Ads>) task.data) {
			titles.add(ads.getTitle());
		}
		// Only these two titles, in this order, come back from the stub table.
		assertEquals(Arrays.asList("新片速递", "热播推荐"), titles);
	}

	@Test
	public void onlineParametersAreFetchedIntoTheDatabase() throws Exception {
		StoresTest.reset(DataClient.class);
		DataInitializer.init();
		// The first read returns the default at once, because the fetch started by init finishes
		// later; the loop polls for up to 5 s.
		assertEquals("none", OnlineParamCache.getInstance().getOnlineValue("notice", "none", 60000));
		String value = "none";
		for (int i = 0; i < 250 && "none".equals(value); i++) {
			Thread.sleep(20);
			value = OnlineParamCache.getInstance().getOnlineValue("notice", "none", 60000);
		}
		assertEquals("欢迎使用", value);
	}
}
