/*
 * Base for actions that carry out tasks, either locally through process or remotely through
 * RemoteTaskManager. run either dispatches at once or posts to one main-looper handler shared by
 * all executors, which calls dispatchTask later. dispatchTask drops a single task whose id is
 * already recorded, records cancelable tasks by key and id, and then sends remote tasks unless
 * isBlocked or processes local ones. Records are removed only by cancel, which dispatchLocal calls
 * before delivering a task.
 */
package com.melsabex.assistant.mvcs.executor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melsabex.assistant.mvcs.aidl.Task;
import com.melsabex.assistant.mvcs.common.MvcsSupporterHolder;
import com.melsabex.assistant.mvcs.action.BaseAction;
import com.melsabex.assistant.mvcs.action.RemoteTaskManager;
import com.melsabex.assistant.mvcs.log.DebugLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractTaskExecutor extends BaseAction implements TaskCallback {
    /**
     * Obtained with the shared supporter holder; only the first getInstance call anywhere uses its
     * argument.
     */
    protected RemoteTaskManager manager = RemoteTaskManager.getInstance(MvcsSupporterHolder.getInstance());
    // 用于保存即将被执行的Task的Id集合
    private Set<Integer> runningIds = new HashSet<>();
    // 用于保存即将被执行的Task
    private HashMap<String, Task> tasksByKey = new HashMap<>();

    private static Handler handler;

    private final static class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // obj is the two-element array built in sendDelayed, with the executor first and the
            // task second.
            Object[] objs = (Object[]) msg.obj;
            AbstractTaskExecutor executor = (AbstractTaskExecutor) objs[0];
            executor.dispatchTask((Task) objs[1]);
            return true;
        }
    }

    private Handler getHandler() {
        if (handler == null) {
            synchronized (AbstractTaskExecutor.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper(), new MessageCallback());
                }
            }
        }
        return handler;
    }

    protected void dispatchRemote(Task task) {
        task.setExecutor(this);
        manager.send(task);
    }

    /**
     * 派发Task
     *
     * @param task 需要派发的Task
     */
    private void dispatchTask(Task task) {
        if (task == null) {
            return;
        }

        int id = task.getId();
        // A single task is refused while its id is recorded; it is recycled rather than queued.
        if (task.isSingle() && runningIds.contains(id)) {
            DebugLog.warn(String.format("Task[ActionName=%1$s,Code=%2$d] has send to execute", task.getAction(), task.getCode()));
            task.setHandled(true);
            task.recycle(); //通知资源可以被回收
            return;
        }

        if (task.isRemote()) {
            if (!isBlocked(task)) {
                if (task.isCancelable()) {
                    // A copy is stored because the passed task is recycled once sent or processed;
                    // cancel later recycles the copy.
                    tasksByKey.put(task.getKey(), task.copy());
                    runningIds.add(id);
                }
                manager.sendRemote(task);
            }
        } else {
            if (task.isCancelable()) {
                tasksByKey.put(task.getKey(), task.copy());
                runningIds.add(id);
            }
            // A false result means processing goes on, so the task is kept alive.
            if (process(task)) {
                task.setHandled(true);
                task.recycle(); //通知资源可以被回收
            }
        }
    }

    /**
     * 是否被阻塞
     *
     * @param task 要检测的任务
     * @return true为被阻塞，否则false
     */
    protected boolean isBlocked(Task task) {
        //默认遵从暂不需要进行此等检测。
        return false;
    }

    private void sendDelayed(Task task, long delayMillis) {
        if (task == null) {
            return;
        }
        Message message = Message.obtain();
        message.obj = new Object[]{this, task};
        // The task id is the message code, so a newer delayed task with the same id replaces a
        // waiting one, across all executors. Example: two tasks with id 5 and delay 500, posted
        // 100 ms apart, give one dispatch at about 600 ms.
        message.what = task.getId();
        if (getHandler().hasMessages(message.what)) {
            getHandler().removeMessages(message.what);
            DebugLog.warn(String.format("Task[ActionName=%1$s,Code=%2$d] has send to execute", task.getAction(), task.getCode()));
        }
        getHandler().sendMessageDelayed(message, delayMillis);
    }

    @Override
    public void run(Task task) {
        if (task == null) {
            return;
        }

        // A zero or negative delay dispatches on the calling thread.
        if (task.getDelay() > 0) {
            sendDelayed(task, task.getDelay());
        } else {
            dispatchTask(task);
        }
    }

    public boolean cancel(Task task) {
        Task old = tasksByKey.remove(task.getKey());
        if (old != null) {
            runningIds.remove(old.getId());
            old.setHandled(true);
            old.recycle();
        }
        // Always false, so dispatchLocal still delivers the new task after the old record is
        // cleared.
        return false;
    }

    /**
     * 处理该任务
     *
     * @param task 需要被处理的任务
     * @return true为已经处理完，否则还在处理中
     */
    public abstract boolean process(Task task);

    /**
     * A remote task back from the core service is processed here.
     */
    @Override
    public void handle(Task task) {
        // Same as local processing: the task is recycled only when process reports completion.
        if (process(task)) {
            task.setHandled(true);
            task.recycle();
        }
    }
}
