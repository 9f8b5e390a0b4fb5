/*
 * FutureTask that keeps a weak reference to its Runnable, so the priority pool's comparator can
 * inspect the wrapped task.
 */
package com.zenletor.concurrent;

import java.lang.ref.WeakReference;
import java.util.concurrent.FutureTask;

public class WeakFutureTask<T> extends FutureTask<T> {

	private WeakReference<Runnable> runnableRef;

	public WeakFutureTask(Runnable r, T result) {
		super(r, result);
		runnableRef = new WeakReference<Runnable>(r);
	}

	/**
	 * 获取Runnable实例
	 */
	Runnable getRunnable() {
		return runnableRef.get();
	}

}
