/*
 * Wraps an ExecutorService that start() creates lazily from Executors.newCachedThreadPool. start
 * is synchronized and keeps an existing executor unless it has been shut down, so repeated calls
 * are harmless and a shut-down executor is replaced. The constructor only stores the name, the
 * pool sizes and the keep-alive.
 */
package com.melsabex.assistant.mvcs.common;

import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PriorityExecutor {

    private String name;

    private int maxPoolSize;

    private int corePoolSize;

    private int keepAlive;

    private ExecutorService executor;

    /**
     * Runnable wrapper that carries a priority
     */
    private class PriorityRunnable implements Runnable {

        private int priority;

        private Runnable task;

        @Override
        public void run() {
            if (task != null) {
                task.run();
            }
        }
    }

    /**
     * Orders higher priority first. p2 - p1 is negative when r1 outranks r2: priority 5 against 2
     * gives -3, so r1 sorts first. Plain Runnables count as priority 0.
     */
    Comparator<Runnable> priorityComparator = new Comparator<Runnable>() {

        public int compareTasks(Runnable r1, Runnable r2) {
            int p1 = getPriority(r1);
            int p2 = getPriority(r2);

            return p2 - p1;
        }

        @Override
        public int compare(Runnable o1, Runnable o2) {
            return compareTasks(o1, o2);
        }
    };

    /**
     * Static so the comparator can call it. Anything that is not a PriorityRunnable counts as
     * priority 0.
     */
    private static int getPriority(Runnable task) {
        return task instanceof PriorityRunnable ? ((PriorityRunnable) task).priority : 0;
    }

    private ExecutorService createExecutor() {
        ExecutorService executorService = Executors.newCachedThreadPool();
        return executorService;
    }

    /**
     *
     * @param corePoolSize 线程池核心线程数量
     * @param maxPoolSize 线程池最大线程数量
     * @param keepAlive 线程过期时间
     */
    public PriorityExecutor(String name, int corePoolSize, int maxPoolSize, int keepAlive) {
        this.name = name;
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.keepAlive = keepAlive;
    }

    public void start() {
        synchronized (this) {
            if (this.executor != null && !this.executor.isShutdown()) {
                return;
            }
            this.executor = createExecutor();
        }
    }
}
