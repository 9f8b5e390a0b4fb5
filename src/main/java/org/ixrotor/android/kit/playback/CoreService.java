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
	 * check if the service is valid
	 * 
	 * @return if the service is valid,return true,else return false
	 */
	boolean isValid();
	
	/**
	 * check if the service is active
	 * 
	 * @return if the service is active,return true,else return false
	 */
	boolean isActive();
	
	/**
	 * check if the service is available
	 * 
	 * @return if the service is available,return true,else return false
	 */
	boolean isAvailable();
	
	/**
	 * check if the service support seeking
	 * 
	 * @return if the service support seeking,return true,else return false
	 */
	boolean isSeekable();
	
	/**
	 * reset the service
	 */
	void reset();
	
	/**
	 * get the core type of the service
	 * 
	 * @return the core type
	 */
	CoreType getCoreType();
}
