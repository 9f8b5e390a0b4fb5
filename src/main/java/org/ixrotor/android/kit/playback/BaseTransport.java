/*
 * Base for transports that drive a playback device through a service object of type SM, which must
 * be set with setService before any method that needs it. Subclasses get it via requireService,
 * report events via notifyListeners, which hands them to PlaybackManager for delivery on the main
 * thread, and pass play URIs through resolveUri so local sources are served over HTTP.
 */
package org.ixrotor.android.kit.playback;

import android.net.Uri;
import android.text.TextUtils;

public abstract class BaseTransport<D, SM> implements Transport<D> {
	
	protected SM service;

	/**
	 * set a valid service method instance
	 * 
	 * @param service the service method instance to be used to invoke the method of
	 * the service
	 */
	public void setService(SM service) {
		this.service = service;
	}
	
	public SM getService() {
		return service;
	}

	protected SM requireService() {
		if (service == null) {
			throw new IllegalStateException("the service is null,please call "
					+ "setServiceMethod() method to set a valid service "
					+ "method instance first");
		}
		
		return service;
	}
	
	protected void notifyListeners(int code, int event, Object subject,
			String hint) {
		PlaybackManager.requireInstance().postEvent(code, event, subject, hint);
	}

	protected Uri resolveUri(Uri uri) {
		if(uri == null){
			throw new IllegalArgumentException("Play uri can't be null");
		}
		String scheme = uri.getScheme();
		if("http".equalsIgnoreCase(scheme)
				||"https".equalsIgnoreCase(scheme)
				||"rtp".equalsIgnoreCase(scheme)
				||"rtsp".equalsIgnoreCase(scheme)){
			return uri;
		}
		if("p2p".equalsIgnoreCase(scheme)){
			return uri;
		}
		String subPath;
		// The file path and the content Uri go into the server's URL encoded.
		if("content".equalsIgnoreCase(scheme)){
			subPath = "?content=" + Uri.encode(uri.toString());
		}else {
			subPath = Uri.encode(uri.getPath(), "/");
		}
		
		// Uri.encode of a null path gives an empty subPath, so such a URI is returned unchanged.
		if(TextUtils.isEmpty(subPath)){
			return uri;
		}
		
		ServerControl controller = PlaybackManager.requireInstance().getController();
		// Null when the configured server type is NONE, so the URI then passes through as is.
		if(controller == null){
			return uri;
		}
		controller.share("content".equalsIgnoreCase(scheme) ? uri.toString() : uri.getPath());
		
		String message;
		if(!controller.isReady()){
			try {
				// Waits up to 5000 ms; on failure the original URI is kept and the exception
				// message is logged instead of the root.
				controller.connect(5000);
				String host = controller.getRootUrl();
				if(host != null){
					uri = Uri.parse(host + subPath);
				}
				message = "root=" + uri.toString();
			} catch (Exception e) {
				message = e.getMessage();
			}
		}else {
			String rootUrl = controller.getRootUrl();
			if(rootUrl != null){
				// E.g. the path /sdcard/a b.mp4 becomes the root URL followed directly by
				// /sdcard/a%20b.mp4.
				uri = Uri.parse(rootUrl + subPath);
			}
			message = "root=" + uri.toString();
		}
		MediaUtils.log(message);
		return uri;
	}

}
