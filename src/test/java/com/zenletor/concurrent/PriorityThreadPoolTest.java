/*
 * Tests PriorityThreadPool and ExecutorManager. A one-thread pool is blocked by a gate task so
 * that later tasks queue together, then released to show that PrioritizedThread jobs run from
 * highest priority down and plain tasks run after them. The second test checks that unknown
 * executor names share the main_process pool while cache has its own.
 */
package com.zenletor.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class PriorityThreadPoolTest {

	/**
	 * Appends its name to the shared order list when run.
	 */
	private static class Job extends PrioritizedThread {
		private final List<String> order;
		private final String name;

		Job(int priority, String name, List<String> order) {
			super(priority);
			this.name = name;
			this.order = order;
		}

		@Override
		public void run() {
			order.add(name);
		}
	}

	@Test
	public void runsHigherPriorityFirstAndPlainTasksLast() throws Exception {
		ExecutorService pool = PriorityThreadPool.newFixedPool(1);
		CountDownLatch gate = new CountDownLatch(1);
		// This task holds the only thread until the gate opens, so the four tasks below all wait
		// in the queue and are ordered together.
		pool.execute(() -> {
			try {
				gate.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		// Synchronized, since the tasks add to it from the pool's thread.
		List<String> order = Collections.synchronizedList(new ArrayList<String>());
		pool.submit(() -> order.add("plain"));
		pool.submit(new Job(Thread.MIN_PRIORITY, "low", order));
		// high is queued third and through execute, yet runs first.
		pool.execute(new Job(Thread.MAX_PRIORITY, "high", order));
		pool.submit(new Job(Thread.NORM_PRIORITY, "normal", order));
		gate.countDown();
		// shutdown still runs the queued tasks; awaitTermination must return true within 5 s
		// before the order is read.
		pool.shutdown();
		assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));

		assertEquals(Arrays.asList("high", "normal", "low", "plain"), order);
	}

	@Test
	public void unregisteredNamesShareTheDefaultPool() {
		ExecutorManager manager = ExecutorManager.getInstance();
		ExecutorService main = manager.getExecutor("main_process");

		assertSame(main, manager.getExecutor("other"));
		assertNotSame(main, manager.getExecutor("cache"));
		assertTrue(PriorityThreadPool.getDefaultPoolSize() <= 4);
	}
}
