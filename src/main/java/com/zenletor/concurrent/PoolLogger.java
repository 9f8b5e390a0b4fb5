/*
 * Prints messages to standard output only while the static debug flag, off by default, is set.
 */
package com.zenletor.concurrent;

public class PoolLogger {

	public static boolean debug = false;

	public static void log(String msg) {
		if (debug) {
			System.out.println(msg);
		}
	}

}
