/*
 * Tests the bbcore video player and its native core library. The first test drives a DVideoView
 * with a TMediaController. It fakes a 60 s clip through ShadowMediaMetadataRetriever, advances
 * main-looper time to move the position, and clicks controller buttons found among the views held
 * by Robolectric's window manager. The second test zips three compiled shared libraries with a
 * version marker and serves the zip with a local NanoHTTPD FileService. It then runs CoreLibLoader
 * once against a missing file and once against the zip.
 */
package org.ixrotor.media.android.bbcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zenletor.replacement.FileService;

import org.ixrotor.media.android.bbcore.core.ControlCallback;
import org.ixrotor.media.android.bbcore.core.TMediaController;
import org.ixrotor.media.android.bbcore.view.DVideoView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import fi.iki.elonen.NanoHTTPD;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Returns the first view with this id under any root view the window manager holds, or null if
	 * none has it.
	 */
	private View findShown(int id) {
		WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		for (View root : ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windowManager)).getViews()) {
			View view = root.findViewById(id);
			if (view != null) {
				return view;
			}
		}
		return null;
	}

	@Test
	public void controllerPlaysPausesAndSeeksTheVideo() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A device always holds the battery's sticky broadcast, which the top bar reads.
		activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100));
		File video = folder.newFile("clip.mp4");
		Files.write(video.toPath(), new byte[2048]);
		// The shadow answers duration queries for this path with 60000 ms, which is what
		// getDuration must report.
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
		FrameLayout root = new FrameLayout(activity);
		DVideoView player = new DVideoView(activity);
		root.addView(player, new FrameLayout.LayoutParams(640, 360));
		activity.setContentView(root);
		TMediaController controller = new TMediaController(activity, true);
		List<Integer> events = new ArrayList<>();
		// The lambda records each event code and always returns false, because add on the list
		// returns true.
		controller.setEventCallback((what, view, event) -> events.add(what) == false);
		player.setMediaController(controller);

		player.setVideoPath(video.getPath());
		player.start();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isPlaying());
		assertEquals(60000, player.getDuration());
		// Five seconds of looper time must move the playback position to exactly 5000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(5000, player.getCurrentPosition());

		controller.show();
		findShown(R.id.bbc_mc_id_bottom_ffwd_view).performClick();
		// One fast-forward click must take the position from 5000 to about 20000, within 100 ms.
		assertEquals(20000, player.getCurrentPosition(), 100);
		findShown(R.id.bbc_mc_id_bottom_pause_view).performClick();
		assertFalse(player.isPlaying());
		int paused = player.getCurrentPosition();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// While paused, three more seconds of looper time must leave the position unchanged.
		assertEquals(paused, player.getCurrentPosition());
		// Over show, fast-forward and pause, the controller callback received exactly one event,
		// with code 5.
		assertEquals(Arrays.asList(5), events);

		// The error listener is set after setVideoPath yet still hears exactly one error, since
		// the looper runs only afterwards.
		player.setVideoPath(new File(folder.getRoot(), "missing.mp4").getPath());
		List<Integer> errors = new ArrayList<>();
		player.setOutErrorListener((mp, what, extra) -> errors.add(what));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, errors.size());

		// a top bar given without battery and time views shows too
		TMediaController custom = new TMediaController(activity, true);
		FrameLayout top = new FrameLayout(activity);
		custom.setTopControllerView(top);
		player.setMediaController(custom);
		custom.show();
		assertNotNull(top.getParent());
	}

	/**
	 * Compiles an empty C input into a real shared object with gcc, so the loader gets a loadable
	 * library. The build must exit with 0.
	 */
	static File library(File dir, String name) throws Exception {
		File library = new File(dir, name);
		Process gcc = new ProcessBuilder("gcc", "-shared", "-fPIC", "-x", "c", "-o", library.getPath(), "/dev/null")
				.redirectErrorStream(true).start();
		assertEquals(0, gcc.waitFor());
		return library;
	}

	/**
	 * Starts a download on a single-thread executor and polls up to 500 times, 20 ms apart, idling
	 * the main looper each round. It returns the first result, and get(0) throws if none arrived
	 * within about ten seconds.
	 */
	private int download(String path, String url) throws Exception {
		final List<Integer> results = new ArrayList<>();
		CoreLibLoader.startCoreDownload(RuntimeEnvironment.getApplication(), Executors.newSingleThreadExecutor(),
				path, 3, url, "x86", result -> results.add(result));
		for (int i = 0; i < 500 && results.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return results.get(0);
	}

	/** The player core of the given version as the download server hands it out. */
	public static void coreZip(File zip, File libs, int version) throws Exception {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// The three libraries are compiled, and the marker is an empty file named after the
			// version, for example v3.
			for (String name : new String[]{"libijkffmpeg.so", "libijksdl.so", "libijkplayer.so", "v" + version}) {
				File file = name.startsWith("lib") ? library(libs, name) : new File(libs, name);
				// createNewFile leaves an already compiled library untouched and creates the empty
				// marker file.
				file.createNewFile();
				out.putNextEntry(new ZipEntry(name));
				out.write(Files.readAllBytes(file.toPath()));
				out.closeEntry();
			}
		}
	}

	@Test
	public void coreIsDownloadedInstalledAndLoaded() throws Exception {
		File served = folder.newFolder("served");
		coreZip(new File(served, "bbcore.zip"), folder.newFolder("libs"), 3);
		FileService server = new FileService(served);
		server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		try {
			File plugins = folder.newFolder("plugin");
			// A missing file must yield -1, and a good download must yield 0.
			assertEquals(-1, download(plugins.getPath(), server.getUrl("missing.zip")));
			assertEquals(0, download(plugins.getPath(), server.getUrl("bbcore.zip")));
		} finally {
			server.stop();
		}
		// After the good download, the library must be loaded and every library file present, and
		// the version read back must be 3.
		assertTrue(CoreLibLoader.isLoaded());
		assertTrue(CoreLibLoader.hasAllLibFiles(RuntimeEnvironment.getApplication()));
		assertEquals(3, CoreLibLoader.getLibVersion(RuntimeEnvironment.getApplication()));
	}
}
