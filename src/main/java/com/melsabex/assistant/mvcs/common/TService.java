/*
 * Service base with static helpers that start or stop a service by action name. Each helper
 * switches to the application context and limits the Intent to this app's package with setPackage.
 */
package com.melsabex.assistant.mvcs.common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteCallbackList;

import com.melsabex.assistant.mvcs.aidl.ITaskCallback;

/**
 * service基类，主要是用于启动停止
 */
public abstract class TService extends Service {

	/**
	 * 服务是否运行中
	 */
	public static boolean isRunning = false;

	public static boolean isStarting = false;

	static boolean isEnabled = true;

	static boolean isStopped = false;

	private RequestManager manager = RequestManager.getInstance();

	private static String lastAction;
	
	/**
	 * Cross-process list of ITaskCallback registrations that subclasses can broadcast to.
	 */
	public final RemoteCallbackList<ITaskCallback> callbacks = new RemoteCallbackList<ITaskCallback>();

	public static void stopServiceByAction(Context context, String action) {
		context = context.getApplicationContext();
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		context.stopService(intent);
	}

	/**
	 * Does nothing while isRunning is true. lastAction is updated only after startService has been
	 * called.
	 */
	public static void startServiceByAction(Context context, String action) {
		if (isRunning) {
			return;
		}
		context = context.getApplicationContext();
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		context.startService(intent);
		lastAction = action;
	}

}
