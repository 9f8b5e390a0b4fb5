/*
 * Process-wide entry point that owns the playback core, the optional local media server and the
 * event listeners; getInstance must run before any package code calls requireInstance. The core
 * and server are created lazily from the current Config and are replaced when setConfig changes
 * their type, so a new config takes effect on the next call that needs them. Events posted from
 * any thread reach listeners on the main thread, in registration order.
 */
package org.ixrotor.android.kit.playback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.ixrotor.android.kit.ps.cling.ClingConnector;
import org.ixrotor.android.kit.ps.server.VideoServer;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlaybackManager {

	public static enum CoreType {
		CLING,
		CYBERLINK
	}
	
	public static enum ServerType {
		NONE,
		NanoHTTPD
	}
	
	private class MainThreadHandler extends Handler {

		public MainThreadHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Unpacks the message built by postEvent: what is the code, arg1 the event, and obj a
		 * two-element array of subject and hint.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				int code = msg.what;
				int event = msg.arg1;
				Object subject = ((Object[]) msg.obj)[0];
				String hint = (String) ((Object[]) msg.obj)[1];
				dispatchEvent(code, event, subject, hint);
				break;
			}
		}
	}

	private static PlaybackManager instance;

	private Config config;
	private Context appContext;
	private InetAddress address;
	private CoreService core;
	private ServerControl controller;
	private MainThreadHandler handler;
	/**
	 * Copy-on-write, so a listener may add or remove listeners during dispatch without disturbing
	 * the loop.
	 */
	private CopyOnWriteArrayList<EventListener> listeners;

	private PlaybackManager(Context context) {
		this.appContext = context.getApplicationContext();
		this.listeners = new CopyOnWriteArrayList<EventListener>();
		this.config = new Config.Builder().build();
		this.handler = new MainThreadHandler(Looper.getMainLooper());
	}
	
	static PlaybackManager requireInstance() {
		if (instance == null) {
			throw new IllegalStateException(
					"can't call this method by reflect");
		}

		return instance;
	}

	public static PlaybackManager getInstance(Context appContext) {
		if (instance == null) {
			// Only the first call creates the instance, and the application context of its context
			// is kept for the process.
			synchronized (PlaybackManager.class) {
				if (instance == null) {
					instance = new PlaybackManager(appContext);
				}
			}
		}

		return instance;
	}
	
	private void dispatchEvent(int msgId, int event, Object subject, String hint) {
		for (EventListener listener : listeners) {
			if (null != listener) {
				listener.onEvent(msgId, event, subject, hint);
			}
		}
	}
	
	private void startCore() {
		// The old core is stopped and unbound before it is replaced.
		if(core != null){
			core.stopPlayback();
			core.disconnect();
		}
		
		// Only the Cling core is implemented; any other type throws.
		if (CoreType.CLING != config.coreType) {
			throw new IllegalArgumentException("the core type[" + config.coreType + "] not support");
		}
		core = new ClingConnector(appContext);

		core.start();
	}
	
	private CoreService getCore() {
		// Also restarts the core when setConfig has switched the core type since the core was
		// created.
		if(core == null || core.getCoreType() != config.coreType){
			startCore();
		}
		
		return core;
	}
	
	public Transport createTransport(SourceEntry device) {
		return getCore().createTransport(device);
	}
	
	void postEvent(int msgId, int event, Object subject, String hint) {
		// Already on the main thread, so the event is delivered synchronously instead of queued.
		if(Looper.getMainLooper() == Looper.myLooper()){
			dispatchEvent(msgId, event, subject, hint);
			return;
		}
		
		Message msg = Message.obtain();
		msg.what = msgId;
		msg.arg1 = event;
		Object[] objs = new Object[2];
		objs[0] = subject;
		objs[1] = hint;
		msg.obj = objs;
		handler.sendMessage(msg);
	}
	
	public void addListener(EventListener listener) {
		// Registering the same listener twice keeps one entry, so it is not called twice per
		// event.
		listeners.addIfAbsent(listener);
	}
	
	public void setConfig(Config config) {
		if(config != null){
			this.config = config;
		}
	}
	
	ServerControl getController() {
		// The server type changed since this controller was made, so it is released and rebuilt
		// below.
		if(controller != null && controller.getServerType() != config.serverType){
			//release current controller
			controller.release();
			controller = null;
		}
		
		if(controller == null){
			if(ServerType.NONE == config.serverType){
				controller = null;
			}else if(ServerType.NanoHTTPD == config.serverType){
				// the address the server is reached at is read as it starts
				try {
					this.address = MediaUtils.getLocalAddress(appContext);
				} catch (UnknownHostException e) {
					MediaUtils.log("get ip address failed[" + e.getMessage() + "]");
					this.address = null;
				}
				// Port 9418; if the Wi-Fi address could not be read, the host passed is null.
				controller = new VideoServer(address != null?address.getHostAddress():null, 9418);
				controller.init(appContext);
			}
		}
		
		return controller;
	}

	public void removeListener(EventListener listener) {
		listeners.remove(listener);
	}
	
	public boolean connect() {
		return getCore().connect();
	}
	
	public void search() {
		getCore().search();
	}

	/**
	 * Stops the renderer, unbinds the UPnP service and stops the media server; the listeners stay,
	 * as each screen removes its own.
	 */
	public void destroy() {
		getCore().disconnect();
		if (controller != null) {
			controller.release();
			controller = null;
		}
	}
}
