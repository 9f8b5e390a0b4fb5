package org.ixrotor.android.kit.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;

import org.fourthline.cling.android.StandInRenderer;
import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportState;
import org.ixrotor.android.kit.ps.cling.ClingUpnpService;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CastTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final List<Object[]> events = new ArrayList<>();

	/**
	 * Polls up to 500 rounds of 10 ms, about five seconds. The first matching event is removed, so
	 * a later await for the same code waits for a new event.
	 */
	private Object[] await(int code) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			for (Object[] event : new ArrayList<>(events)) {
				if ((Integer) event[0] == code) {
					events.remove(event);
					return event;
				}
			}
			Thread.sleep(10);
			// Both real time and looper time move forward each round, so threads outside the main
			// looper and posts to the main looper can both progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		throw new AssertionError("no event " + code);
	}

	@Test
	public void localFileIsServedToTheRendererThatPlaysAndStopsIt() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		IBinder binder = Robolectric.setupService(ClingUpnpService.class).onBind(null);
		// Binding to ClingUpnpService returns this binder, so the manager uses the service set up
		// above.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(app, ClingUpnpService.class), binder);
		// The renderer is the first MediaRenderer device in that service's registry, and the test
		// later reads how many bytes it fetched and its state.
		StandInRenderer renderer = (StandInRenderer) ((AndroidUpnpService) binder).getRegistry().getDevices(new UDADeviceType("MediaRenderer")).iterator().next();
		File video = folder.newFile("my clip.mp4");
		// The file holds 3000 zero bytes, which are matched later against the byte count the
		// renderer fetched.
		Files.write(video.toPath(), new byte[3000]);

		PlaybackManager manager = PlaybackManager.getInstance(app);
		manager.setConfig(new Config.Builder().setCoreType(PlaybackManager.CoreType.CLING).setServerType(PlaybackManager.ServerType.NanoHTTPD).build());
		manager.addListener((code, status, subject, hint) -> events.add(new Object[]{code, status, subject}));
		assertTrue(manager.connect());
		// The subject of event 1 is an array whose second element is the list of devices found.
		List<?> devices = (List<?>) ((Object[]) await(1)[2])[1];
		assertEquals("Stand-in renderer", devices.get(0).toString());

		Transport transport = manager.createTransport((MediaItem<?>) devices.get(0));
		Uri uri = Uri.fromFile(video);
		// Playing must emit event 10 with status 1 and the uri, then event 30 whose subject array
		// carries the TransportInfo.
		transport.play(uri, 0, null);
		Object[] started = await(10);
		assertEquals(1, started[1]);
		assertEquals(uri, started[2]);
		assertEquals(3000, renderer.getFetchedBytes());
		assertEquals(TransportState.PLAYING, ((TransportInfo) ((Object[]) await(30)[2])[1]).getCurrentTransportState());

		transport.requestPosition(null);
		assertEquals(1, await(17)[1]);
		// Earlier events are cleared so the stop result cannot be matched against leftovers.
		events.clear();
		transport.stop(null);
		assertEquals(1, await(11)[1]);
		assertEquals(TransportState.STOPPED, renderer.getState());
	}
}
