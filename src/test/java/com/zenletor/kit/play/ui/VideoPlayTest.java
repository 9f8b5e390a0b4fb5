/*
 * Runs VideoPlayActivity and WebActivity under Robolectric. It covers local play with pause,
 * fast-forward and the resume prompt, live sources that come from the stores, downloading the
 * player core from a loopback FileService, ACTION_VIEW intents, and casting to the UPnP renderer
 * that the bound ClingUpnpService finds. Each test opens the database, posts a sticky battery
 * broadcast and binds the service first, and destroys its screens through AppStartTest afterwards.
 * The helpers create playable files, launch the player, tap the video and find controller views in
 * the controller's own windows.
 */
package com.zenletor.kit.play.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zenletor.kit.play.R;
import com.zenletor.kit.play.config.Constants;
import com.zenletor.kit.play.domain.StoresTest;
import com.zenletor.kit.play.domain.player.Video;
import com.zenletor.kit.play.domain.others.LiveChannel;
import com.zenletor.kit.play.domain.others.LiveSource;
import com.zenletor.kit.play.domain.store.LiveChannelManager;
import com.zenletor.kit.play.domain.store.LiveSourceManager;
import com.zenletor.kit.play.domain.store.VideoManager;
import com.zenletor.kit.play.ui.activity.main.VideoPlayActivity;

import com.zenletor.kit.play.config.AppConfig;
import com.zenletor.replacement.FileService;

import fi.iki.elonen.NanoHTTPD;

import org.ixrotor.android.kit.ps.cling.ClingUpnpService;
import org.ixrotor.android.kit.playback.MediaUtils;
import org.fourthline.cling.android.StandInRenderer;
import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.support.model.TransportState;
import org.robolectric.shadows.ShadowWifiInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.webkit.WebView;
import android.widget.TextView;
import com.zenletor.kit.play.ui.activity.main.WebActivity;
import java.lang.reflect.Method;
import java.net.InetAddress;
import org.ixrotor.media.android.bbcore.CoreLibLoader;
import org.ixrotor.media.android.bbcore.PlayerTest;
import org.ixrotor.util.TextFormatterTest;
import org.ixrotor.media.android.bbcore.view.DVideoView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

	/**
	 * Kept so that renderer() can reach the registry of the same service instance that the player
	 * is handed when it binds.
	 */
	private IBinder binder;

	@Before
	public void openDatabase() throws Exception {
		new StoresTest().openDatabase();
		// A device always holds the battery's sticky broadcast, which the controller's top bar reads.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100));
		// The player looks for renderers through the UPnP service it binds.
		binder = Robolectric.setupService(ClingUpnpService.class).onBind(null);
		// From here on, a bindService for ClingUpnpService gets this binder instead of starting a
		// real service.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), ClingUpnpService.class), binder);
	}

	/** A tap on the video, which shows the controller. */
	static void tap(View view) {
		// A down and an up at the same point 50 ms apart count as a tap and not a drag, and 500 ms
		// of looper time lets the controller appear.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@After
	public void destroyScreens() {
		// play and the web test add their controllers to AppStartTest.started, and this teardown
		// goes through AppStartTest.
		new AppStartTest().destroyScreens();
	}

	static File video(String name) throws Exception {
		// The 4096-byte file is given a duration of 60000 ms, which leaves room for 5 s of play
		// plus a 15 s fast-forward. The cast test checks that the renderer fetches exactly these
		// 4096 bytes.
		File file = LocalVideosTest.file(new File(Environment.getExternalStorageDirectory(), "Movies"), name, 4096);
		ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
		return file;
	}

	static VideoPlayActivity play(Intent intent) {
		// setup takes the activity through create, start and resume, and the looper is then
		// drained so that posted start-up work runs before the caller checks the player.
		ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
		AppStartTest.started.add(controller);
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	static Intent launch(Video video) {
		return new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra(Constants.IntentKeys.dataKey, video);
	}

	/** A view of the controller's windows. */
	static View shown(int id) {
		// The controller's bars are added as separate windows, so every root view known to the
		// window manager shadow is searched. The first visible match is returned, and null means
		// the view is hidden or absent, which the live test asserts for fast-forward.
		WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		for (View root : ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews()) {
			View view = root.findViewById(id);
			if (view != null && view.isShown()) return view;
		}
		return null;
	}

	@Test
	public void localFilePlaysPausesSeeksAndResumesWhereItWasLeft() throws Exception {
		File file = video("trip.mp4");
		Video video = new Video(file.getPath(), "trip.mp4", Video.SOURCE_TYPE_LOCAL_FILE);
		video.setCanonicalPath(file.getCanonicalPath());
		VideoPlayActivity screen = play(launch(video));
		DVideoView player = (DVideoView) screen.findViewById(R.id.id_videoplay_dvv);
		assertTrue(player.isPlaying());
		// Five seconds of looper time move the position forward, so the fast-forward and the later
		// resume work from a position above zero.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		tap(player);
		// the bottom bar sits on the video's bottom edge from its first show
		View bar = shown(R.id.bbc_mc_id_bottom_ffwd_view).getRootView();
		int[] at = new int[2];
		player.getLocationOnScreen(at);
		// The bar's window y equals the top of the player on screen, plus the player's height,
		// minus the bar's height. For example, a player at 100 that is 600 high with an 80-high
		// bar gives 620, so the bar's bottom meets the video's bottom.
		assertEquals(at[1] + player.getHeight() - bar.getMeasuredHeight(), ((WindowManager.LayoutParams) bar.getLayoutParams()).y);
		// on-demand video has fast-forward; it and pause reach the engine
		int before = player.getCurrentPosition();
		shown(R.id.bbc_mc_id_bottom_ffwd_view).performClick();
		// Allows 100 ms either side of a jump of exactly 15000 ms.
		assertEquals(before + 15000, player.getCurrentPosition(), 100);
		shown(R.id.bbc_mc_id_bottom_pause_view).performClick();
		assertFalse(player.isPlaying());
		int left = player.getCurrentPosition();

		// leaving saves the position; the next launch asks to resume there
		new AppStartTest().destroyScreens();
		// Destroying the screen stores the paused position as the video's watched time, and the
		// relaunch passes the stored video, which carries that time.
		assertEquals(left, VideoManager.getInstance().findById(video.getId()).getWatchedTime());
		screen = play(launch(VideoManager.getInstance().findById(video.getId())));
		player = (DVideoView) screen.findViewById(R.id.id_videoplay_dvv);
		// The newest dialog is the resume prompt, and its 继续看 button must seek back to the saved
		// position.
		Dialog resume = ShadowDialog.getLatestDialog();
		assertNotNull(AppStartTest.findText(resume.getWindow().getDecorView(), "继续看"));
		AppStartTest.findText(resume.getWindow().getDecorView(), "继续看").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isPlaying());
		assertEquals(left, player.getCurrentPosition(), 100);
	}

	@Test
	public void liveSourcePanelListsTheChannelAndNextPlaysTheNextSource() throws Exception {
		LiveChannelManager channels = LiveChannelManager.getInstance();
		// The selected channel is used, and a new one is added only when the store has none
		// selected, so the sources always have a channel id.
		if (channels.getSelectedChannel() == null) {
			assertTrue(channels.addChannel(new LiveChannel(1, "电视直播", 0)));
		}
		int channel = channels.getSelectedChannel().getId();
		for (String name : new String[]{"two", "one"}) {
			LiveSource source = new LiveSource(name, video(name + ".ts").getPath());
			source.setChannelId(channel);
			// The ids are the name's length times 1000 plus its first char's code: two gives 3000
			// + 116 = 3116 and one gives 3000 + 111 = 3111, so one is added second but has the
			// smaller id.
			source.setId(name.length() * 1000L + name.charAt(0));
			assertTrue(LiveSourceManager.getInstance().addSource(source));
		}
		// video is called again here only to get the same path under Movies, which is the uri the
		// source was stored with.
		LiveSource one = LiveSourceManager.getInstance().findByUri(video("one.ts").getPath());
		VideoPlayActivity screen = play(launch(new Video(one.getUri(), one.getName(), 2)));
		DVideoView player = (DVideoView) screen.findViewById(R.id.id_videoplay_dvv);
		assertTrue(player.isPlaying());
		tap(player);
		// live has the channel menu and no fast-forward
		assertEquals(null, shown(R.id.bbc_mc_id_bottom_ffwd_view));
		shown(R.id.bbc_mc_id_bottom_right_menu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The channel menu opens as a dialog that lists the source names of the selected channel,
		// and it is dismissed before the next button is used.
		View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(AppStartTest.findText(panel, "one"));
		assertNotNull(AppStartTest.findText(panel, "two"));
		ShadowDialog.getLatestDialog().dismiss();

		// Dismissing the panel may have hidden the controller, so it is tapped again only when the
		// next button is not visible.
		if (shown(R.id.bbc_mc_id_bottom_next_view) == null) tap(player);
		shown(R.id.bbc_mc_id_bottom_next_view).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.getVideoURI().toString().endsWith("two.ts"));
		assertTrue(player.isPlaying());
		// the panel's selection follows
		assertTrue(LiveSourceManager.getInstance().findByUri(video("two.ts").getPath()).isSelected());
		assertFalse(one.isSelected());
	}

	@Test
	public void withoutTheCoreAnErrorOffersItsDownloadAndPlaysAfterIt() throws Exception {
		// loadState is a private static field, so it is read by reflection and written back in the
		// finally block for the tests that follow.
		java.lang.reflect.Field state = CoreLibLoader.class.getDeclaredField("loadState");
		state.setAccessible(true);
		int loadState = state.getInt(null);
		File served = new File(RuntimeEnvironment.getApplication().getCacheDir(), "served");
		served.mkdirs();
		// A core archive for AppConfig.getCoreVersion is written into the served folder, and
		// play.coreLibUrl points the download at the loopback server.
		PlayerTest.coreZip(new File(served, "bbcore.zip"), RuntimeEnvironment.getApplication().getCacheDir(), AppConfig.getCoreVersion());
		FileService server = new FileService(served);
		server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		System.setProperty("play.coreLibUrl", server.getUrl("bbcore.zip"));
		try {
			// the core is not loaded yet
			state.setInt(null, 1);
			// late.mp4 is only named at launch. video creates it after the upgrade offer appears
			// and before 升级 is pressed, so it exists once the core has loaded.
			File file = new File(new File(Environment.getExternalStorageDirectory(), "Movies"), "late.mp4");
			VideoPlayActivity screen = play(launch(new Video(file.getPath(), "late.mp4", Video.SOURCE_TYPE_LOCAL_FILE)));
			View offer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
			assertNotNull(AppStartTest.findText(offer, "当前的视频需要升级核心库才能播放，是否升级？"));
			video("late.mp4");
			AppStartTest.findText(offer, "升级").performClick();
			DVideoView player = (DVideoView) screen.findViewById(R.id.id_videoplay_dvv);
			// The download runs over real sockets, so waitFor lets real time pass as well as
			// looper time.
			OnlineTest.waitFor(() -> CoreLibLoader.isLoaded() && player.isPlaying());
		} finally {
			// The server, the property and the load state are restored even when an assertion
			// fails.
			server.stop();
			System.clearProperty("play.coreLibUrl");
			state.setInt(null, loadState);
		}
	}

	/** Another app's files, handed out by content Uris that name no file path. */
	public static class SharedFiles extends TextFormatterTest.MediaProvider {
		/**
		 * Holds the descriptor of the most recent openFile call and is written only there.
		 */
		static ParcelFileDescriptor lastOpened;

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// The uri's path is everything after the authority, which here is the file's absolute
			// path, so the file is opened read-only straight from it.
			return lastOpened = ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
		}
	}

	@Test
	public void viewIntentsOfAFileAndOfAContentUriPlayThem() throws Exception {
		File file = video("shared.mp4");
		VideoPlayActivity screen = play(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
		assertFalse(screen.isFinishing());
		assertTrue(((DVideoView) screen.findViewById(R.id.id_videoplay_dvv)).isPlaying());

		// The provider is registered under the authority that the content uri below uses, and the
		// content uri appends the file's absolute path to that authority.
		Robolectric.setupContentProvider(SharedFiles.class, "other.app.files");
		screen = play(new Intent(Intent.ACTION_VIEW, Uri.parse("content://other.app.files" + file.getPath())));
		assertFalse(screen.isFinishing());
		assertTrue(((DVideoView) screen.findViewById(R.id.id_videoplay_dvv)).isPlaying());
	}

	/** The stand-in renderer that the UPnP service finds, with this machine as the Wi-Fi address. */
	private StandInRenderer renderer() throws Exception {
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		// Takes the first MediaRenderer device in the service's registry as a StandInRenderer.
		return (StandInRenderer) ((AndroidUpnpService) binder).getRegistry().getDevices(new UDADeviceType("MediaRenderer")).iterator().next();
	}

	/** Picks the renderer in the cast dialog once it is listed. */
	private static void pickRenderer() throws InterruptedException {
		View devices = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The renderer is listed only after discovery, which happens off the main looper.
		OnlineTest.waitFor(() -> AppStartTest.findText(devices, "Stand-in renderer") != null);
		AppStartTest.findText(devices, "Stand-in renderer").performClick();
	}

	@Test
	public void castFromThePlayerServesTheFileAndLocalPlayResumesWhereTheRendererWas() throws Exception {
		StandInRenderer renderer = renderer();
		File file = video("我的 旅行.mp4");
		VideoPlayActivity screen = play(launch(new Video(file.getPath(), file.getName(), Video.SOURCE_TYPE_LOCAL_FILE)));
		DVideoView player = (DVideoView) screen.findViewById(R.id.id_videoplay_dvv);
		// The 5 s of play before casting is why the renderer must report a time of at least 5000
		// ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		tap(player);
		shown(R.id.id_activity_video_play_mc_right_project_screen).performClick();
		pickRenderer();
		// the renderer reads the file from the player's server and plays it from where the player was
		OnlineTest.waitFor(() -> TransportState.PLAYING == renderer.getState() && MediaUtils.parseTime(renderer.getRelTime()) >= 5000);
		assertEquals(4096, renderer.getFetchedBytes());
		// The name holds a space and non-ASCII characters, so the served path must end with its
		// Uri.encode form under /Movies/.
		assertTrue(renderer.getUri().endsWith("/Movies/" + Uri.encode("我的 旅行.mp4")));
		assertFalse(player.isPlaying());
		View exit = AppStartTest.findText(screen.getWindow().getDecorView(), "退出投屏");
		exit.performClick();
		// Leaving the cast stops the renderer and resumes local play at least at the renderer's
		// time, and it hides the 退出投屏 button.
		OnlineTest.waitFor(() -> player.isPlaying() && TransportState.STOPPED == renderer.getState());
		assertTrue(player.getCurrentPosition() >= 5000);
		assertFalse(exit.isShown());

		// a renderer that stops by itself ends the cast
		if (shown(R.id.id_activity_video_play_mc_right_project_screen) == null) tap(player);
		shown(R.id.id_activity_video_play_mc_right_project_screen).performClick();
		pickRenderer();
		OnlineTest.waitFor(() -> exit.isShown() && TransportState.PLAYING == renderer.getState());
		// A stop that starts at the renderer must also end the cast, which hides the exit button.
		renderer.stop();
		OnlineTest.waitFor(() -> !exit.isShown());
	}

	@Test
	public void webPageCastsTheUrlItReportsAndWithoutAUrlTheScreenCloses() throws Exception {
		StandInRenderer renderer = renderer();
		File clip = video("clip.mp4");
		FileService files = new FileService(clip.getParentFile());
		files.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		try {
			// The url extra is the page to load, and the WebView shadow records each url that is
			// loaded, including javascript: urls.
			ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", "https://www.example.com/show")).setup();
			AppStartTest.started.add(controller);
			WebActivity web = controller.get();
			WebView page = AppStartTest.find(web.getWindow().getDecorView(), WebView.class);
			assertEquals("https://www.example.com/show", shadowOf(page).getLastLoadedUrl());
			// Calling the chrome client directly stands for the page reporting its title, which
			// the title bar must show.
			shadowOf(page).getWebChromeClient().onReceivedTitle(page, "热播");
			assertEquals("热播", ((TextView) web.findViewById(R.id.TitleTv)).getText().toString());
			// once loaded, the page gets the functions the cast button calls
			shadowOf(page).getWebViewClient().onPageFinished(page, "https://www.example.com/show");
			assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:function getPlayUrl()"));
			web.findViewById(R.id.id_activity_web_airplay_fab).performClick();
			assertEquals("javascript:getPlayUrl()", shadowOf(page).getLastLoadedUrl());
			Object handler = shadowOf(page).getJavascriptInterface("videohandler");
			// The page would call onGetPlayUrl on the videohandler interface, so it is invoked by
			// reflection with the served clip's url, and setAccessible lets the call go through
			// whatever the handler class's access is.
			Method onGetPlayUrl = handler.getClass().getMethod("onGetPlayUrl", String.class);
			onGetPlayUrl.setAccessible(true);
			onGetPlayUrl.invoke(handler, files.getUrl("clip.mp4"));
			shadowOf(Looper.getMainLooper()).idle();
			pickRenderer();
			// While the renderer plays, the page is sent javascript:pause(), and leaving the cast
			// sends javascript:play() and stops the renderer.
			OnlineTest.waitFor(() -> TransportState.PLAYING == renderer.getState() && "javascript:pause()".equals(shadowOf(page).getLastLoadedUrl()));
			assertEquals(files.getUrl("clip.mp4"), renderer.getUri());
			AppStartTest.findText(web.getWindow().getDecorView(), "退出投屏").performClick();
			OnlineTest.waitFor(() -> "javascript:play()".equals(shadowOf(page).getLastLoadedUrl()));
			assertEquals(TransportState.STOPPED, renderer.getState());
		} finally {
			files.stop();
		}

		// Without a url extra the screen offers a dialog whose 退出重试 button finishes the activity.
		ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class).setup();
		AppStartTest.started.add(controller);
		AppStartTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出重试").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().isFinishing());
	}
}
