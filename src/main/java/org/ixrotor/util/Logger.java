/*
 * Debug logging helpers: every method does nothing unless debug is true. The print methods write
 * to standard output and the rest to Android's Log, with logError and logInfo using the shared
 * tag.
 */
package org.ixrotor.util;

import android.util.Log;

public class Logger {
	
	/**
	 * Default tag for the untagged error and info methods; public and mutable.
	 */
	public static String tag = "lib_Utils:";
	public static boolean debug = true;
	
	public static void printWithLabel(String label, String value){
		if(debug){
			System.out.println(label + value);
		}
	}
	
	public static void print(String msg){
		if(debug){
			System.out.println(msg);
		}
	}
	
	public static void logWarning(String tag, String msg, Throwable tr){
		if(debug){
			Log.w(tag, msg, tr);
		}
	}
	
	public static void printException(Throwable throwable){
		if(debug){
			throwable.printStackTrace();
		}
	}
	
	public static void logError(String msg){
		logErrorTagged(tag, msg);
	}
	
	public static void logErrorTagged(String tag, String msg) {
		if (debug) {
			Log.e(tag, msg);
		}
	}
	
	public static void logInfo(String msg) {
		logInfoTagged(tag, msg);
	}
	
	public static void logInfoTagged(String tag, String msg) {
		if (debug) {
			Log.i(tag, msg);
		}
	}
	
}
