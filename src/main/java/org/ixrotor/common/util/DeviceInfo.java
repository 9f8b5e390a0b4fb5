/*
 * Reports how many processors the Java runtime can currently use.
 */
package org.ixrotor.common.util;

public class DeviceInfo {

	public static int getProcessorCount() {
		return Runtime.getRuntime().availableProcessors();
	}

}
