/*
 * Handler that batches Tasks onto its Looper. Callers enqueue from any thread, and handleMessage
 * drains the queue, passing each task to RemoteTaskManager.dispatchLocal. isScheduled, changed
 * under the handler's monitor in enqueue and in the empty-queue check, keeps one drain message
 * pending while tasks are queued. A drain that runs past timeSlice milliseconds yields by posting
 * a fresh message.
 */
package com.melsabex.assistant.mvcs.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.melsabex.assistant.mvcs.action.RemoteTaskManager;
import com.melsabex.assistant.mvcs.aidl.Task;

/**
 * TaskHandler 任务处理器，主要用来分发任务
 */

public class TaskHandler extends Handler {

    private final RemoteTaskManager dispatcher;
    private final int timeSlice;
    private final TaskQueue queue;

    private boolean isScheduled;

    public TaskHandler(RemoteTaskManager dispatcher, Looper looper, int timeSlice) {
        super(looper);
        this.dispatcher = dispatcher;
        this.timeSlice = timeSlice;
        this.queue = new TaskQueue();
    }

    /*
     * Always called on the caller's thread.
     */
    public void enqueue(Task task) {
        if (null == task)
            return;
        synchronized (this) {
            queue.offer(task);
            // Only the first enqueue after the queue has drained posts a message; later tasks are
            // picked up by that same drain.
            if (!isScheduled) {
                isScheduled = true;
                if (!sendMessage(obtainMessage())) {
                    throw new RuntimeException("Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        boolean rescheduled = false;
        try {
            long started = SystemClock.uptimeMillis();
            while (true) {
                Task task = queue.poll();
                if (task == null) {
                    // enqueue may have added a task after the unlocked poll while still seeing
                    // isScheduled as true. Clearing the flag only under the lock means such a task
                    // is either found here or makes the next enqueue post a new message.
                    synchronized (this) {
                        // Check again, this time in synchronized
                        task = queue.poll();
                        if (task == null) {
                            isScheduled = false;
                            return;
                        }
                    }
                }
                dispatcher.dispatchLocal(task);
                long timeInMethod = SystemClock.uptimeMillis() - started;
                // With a timeSlice of 16, for example, once 16 ms have passed since the drain
                // began, a new message is posted and the method returns, letting other messages on
                // the Looper run before the remaining tasks.
                if (timeInMethod >= timeSlice) {
                    if (!sendMessage(obtainMessage())) {
                        throw new RuntimeException("Could not send handler message");
                    }
                    rescheduled = true;
                    return;
                }
            }
        } finally {
            // Also runs when dispatchLocal throws. The flag is then cleared, so the next enqueue
            // schedules a new drain.
            isScheduled = rescheduled;
        }
    }
}
