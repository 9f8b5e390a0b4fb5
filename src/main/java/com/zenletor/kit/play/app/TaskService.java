/*
 * A bound service whose binder lets clients register task callbacks and send tasks. Each sent task
 * goes to every registered callback. isRunning tracks the lifetime from onCreate to onDestroy, and
 * onDestroy kills the callback list before the superclass tears down.
 */
package com.zenletor.kit.play.app;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.melsabex.assistant.mvcs.aidl.ITaskCallback;
import com.melsabex.assistant.mvcs.aidl.RemoteService;
import com.melsabex.assistant.mvcs.aidl.Task;
import com.melsabex.assistant.mvcs.common.TService;

import org.ixrotor.util.Logger;

/**
 * The core process's service: remote tasks come in through send and go back to the registered
 * callbacks, whose actions process them.
 */
public class TaskService extends TService {

	private final RemoteService.Stub binder = new RemoteService.Stub() {
		@Override
		public void register(ITaskCallback callback) {
			callbacks.register(callback);
		}

		@Override
		public void send(Task task) {
			// beginBroadcast and finishBroadcast must pair, so finishBroadcast sits in the
			// finally. A RemoteException from one callback is logged and the loop continues to the
			// rest.
			int count = callbacks.beginBroadcast();
			try {
				for (int i = 0; i < count; i++) {
					try {
						callbacks.getBroadcastItem(i).dispatch(task);
					} catch (RemoteException e) {
						Logger.printException(e);
					}
				}
			} finally {
				callbacks.finishBroadcast();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		isRunning = true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		isRunning = false;
		callbacks.kill();
		super.onDestroy();
	}
}
