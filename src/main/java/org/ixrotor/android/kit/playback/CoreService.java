package org.ixrotor.android.kit.playback;

import org.ixrotor.android.kit.playback.PlaybackManager.CoreType;

public interface CoreService<D> {
	/**
	 * create a new Transport
	 * 
	 * @param device the device to create the transport for
	 * 
	 * @return the created transport
	 */
	Transport createTransport(D device);
	
	/**
	 * stop the renderer and unbind the service
	 * 
	 * @return true once the service is unbound
	 */
	boolean disconnect();
	
	/**
	 * start the service's work once it is created
	 * 
	 * @return if the service has started,return true,else return false
	 */
	boolean start();
	
	/**
	 * bind the service, unless it is bound already
	 * 
	 * @return if the service is bound,return true,else return false
	 */
	boolean connect();
	
	/**
	 * stop the renderer's playback
	 * 
	 * @return true once the stop has been sent
	 */
	boolean stopPlayback();
	
	/**
	 * search the network for renderers
	 */
	void search();
	
	/**
	 * get the core type of the service
	 * 
	 * @return the core type
	 */
	CoreType getCoreType();
}
