package org.ixrotor.android.kit.playback;

import android.content.Context;

import org.ixrotor.android.kit.playback.PlaybackManager.ServerType;

import java.io.IOException;

public interface ServerControl {

	/**
	 * set context of the Android system
	 * 
	 * @param context The context of the Android system
	 */
	void init(Context context);

	/**
	 * check the status of the server
	 * @return true if the server is ready,else false
	 */
	boolean isReady();
	
	/**
	 * get the url of the server
	 * @return root url of the server
	 */
	String getRootUrl();

	/**
	 * let the server serve a file path or content uri; it serves nothing else
	 *
	 * @param source the path of a file, or a content uri
	 */
	void share(String source);
	
	/**
	 * prepare the server within the given timeout
	 * 
	 * @param timeout the max time to wait in milliseconds
	 * @throws IOException if the server can't be prepared
	 */
	void connect(int timeout) throws IOException;
	
	/**
	 * release the server
	 */
	void release();
	
	/**
	 * get the type of server
	 * 
	 * @return the type of server
	 */
	ServerType getServerType();

}
