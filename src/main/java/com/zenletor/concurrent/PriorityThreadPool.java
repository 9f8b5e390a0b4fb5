/*
 * Builds ThreadPoolExecutors for the app. newFixedPool passes equal core and max sizes, which
 * selects the priority variant: its PriorityBlockingQueue orders waiting tasks with
 * TaskComparator. newTaskFor wraps tasks given to submit in WeakFutureTask so the comparator can
 * still reach the original Runnable, and afterExecute unwraps each finished future to log any
 * failure. Rejected tasks are only logged through PoolLogger.
 */
package com.zenletor.concurrent;

import java.util.Comparator;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.ixrotor.common.util.DeviceInfo;

public class PriorityThreadPool {

	/**
	 * Zero means not yet computed; getDefaultPoolSize fills it in on its first call.
	 */
	private volatile static int defaultPoolSize = 0;

	private ThreadPoolExecutor executor = null;

	private RejectedExecutionHandler rejectionHandler = new RejectedExecutionHandler() {
		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			PoolLogger.log(">>Thread_r:" + Thread.currentThread());
		}
	};
	private Comparator<Runnable> comparator; // 比较器

	private PriorityThreadPool(int coreSize, int maxSize, long keepAliveTime) {
		if (coreSize == maxSize) {//core和max相同时创建优先级线程池
			initPriorityPool(maxSize, keepAliveTime);
		} else {//core和max不同时创建固定大小线程池
			initFixedPool(coreSize, maxSize, keepAliveTime);
		}
		if (keepAliveTime > 0) {
			executor.allowCoreThreadTimeOut(true);
		}
		comparator = new TaskComparator();
	}

	public static ExecutorService newFixedPool(int poolSize) {
		PriorityThreadPool pool = new PriorityThreadPool(poolSize, poolSize, 0);
		return pool.executor;
	}

	/**
	 * 创建固定长度线程池
	 */
	private void initFixedPool(int coreSize, int maxSize, long keepAliveTime) {
		executor = new ThreadPoolExecutor(coreSize, coreSize, keepAliveTime,
				TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	}

	/**
	 * 创建优先级线程池
	 */
	private void initPriorityPool(int size, long keepAliveTime) {
		// The queue's initial capacity of 100 is not a limit, because PriorityBlockingQueue grows.
		// With an unbounded queue and core equal to max, the pool never runs more than size
		// threads, and rejection only happens after shutdown.
		executor = new ThreadPoolExecutor(size, size, keepAliveTime,
				TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>(
						100, new TaskComparator()), rejectionHandler) {

			@Override
			protected void afterExecute(Runnable r, Throwable t) {
				super.afterExecute(r, t);
				// A FutureTask stores its task's exception instead of throwing, so t is null here.
				// Because the task has already run, get() returns at once and rethrows any stored
				// failure as ExecutionException, whose cause is logged.
				if (t == null && r instanceof Future<?>) {
					try {
						Future<?> future = (Future<?>) r;
						future.get();
					} catch (CancellationException e) {
						t = e;
					} catch (ExecutionException e) {
						t = e.getCause();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
				if (t != null) {
					PoolLogger.log("Thread Exception-->" + t.getMessage());
				}
			}

			@Override
			protected <T> RunnableFuture<T> newTaskFor(Runnable r, T v) {
				return new WeakFutureTask<T>(r, v);
			}
		};
	}

	/**
	 * 获取默认线程池大小
	 */
	public static int getDefaultPoolSize() {
		if (defaultPoolSize == 0) {
			// Capped at four: eight processors give 4, and two give 2.
			defaultPoolSize = Math.min(4, DeviceInfo.getProcessorCount());
		}
		return defaultPoolSize;
	}

	private class TaskComparator implements Comparator {

		public int compareTasks(Runnable o1, Runnable o2) {
			Runnable r1 = o1;
			Runnable r2 = o2;
			// Tasks from submit arrive wrapped, so they are unwrapped first. A collected weak
			// reference yields null, and that task is then ranked as an ordinary task.
			if (r1 instanceof WeakFutureTask) {
				r1 = ((WeakFutureTask<?>) o1).getRunnable();
			}
			if (r2 instanceof WeakFutureTask) {
				r2 = ((WeakFutureTask<?>) o2).getRunnable();
			}
			if (r1 instanceof PrioritizedThread && r2 instanceof PrioritizedThread) {
				PrioritizedThread t1 = (PrioritizedThread) r1;
				PrioritizedThread t2 = (PrioritizedThread) r2;
				if (t2.getPriority() == t1.getPriority()) {
					// Equal priority: the earlier start time sorts first, which keeps such tasks
					// in creation order.
					return (int) (t1.getStartTime() - t2.getStartTime());
				} else {
					// Higher priority sorts first. With priorities 10 and 1, the result is 1 - 10
					// = -9, so the priority-10 task goes ahead.
					return t2.getPriority() - t1.getPriority();
				}
			}
			if (r1 instanceof PrioritizedThread) {// r1是PrioritizedThread，线程排在普通任务前面
				return -1;
			} else if (r2 instanceof PrioritizedThread) {
				return 1;
			} else {
				return 0;
			}
		}

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareTasks((Runnable) lhs, (Runnable) rhs);
		}
	}
}
