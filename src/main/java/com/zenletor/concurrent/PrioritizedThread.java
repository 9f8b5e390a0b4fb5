/*
 * Base for tasks that the priority pool orders by thread priority, then by creation time;
 * subclasses supply run.
 */
package com.zenletor.concurrent;

public abstract class PrioritizedThread extends Thread {

	private long startTime;

	public PrioritizedThread() {
		this(Thread.MIN_PRIORITY);
	}

	public PrioritizedThread(int priority) {
		setPriority(priority);
		// Taken at construction, so among tasks of equal priority the one built earlier sorts
		// first.
		startTime = System.currentTimeMillis();
	}

	public long getStartTime() {
		return startTime;
	}
}
