/*
 * Routes tasks either to listeners in this process or to a remote service bound over Binder, and
 * queues tasks sent while that service is not connected. send moves a task to the main thread,
 * where dispatchLocal picks listeners by the task's dispatch mode; sendRemote hands the task to
 * the service or queues it. On connection the TaskStub callback is registered, the queue is
 * flushed and the ReadyListener is told. The service reference, the bound flag and the pending
 * list are shared by these paths.
 */
package com.melsabex.assistant.mvcs.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.melsabex.assistant.mvcs.aidl.ITaskCallback;
import com.melsabex.assistant.mvcs.aidl.RemoteService;
import com.melsabex.assistant.mvcs.aidl.Task;
import com.melsabex.assistant.mvcs.common.MvcsSupporterHolder;
import com.melsabex.assistant.mvcs.common.TService;
import com.melsabex.assistant.mvcs.common.TaskAware;
import com.melsabex.assistant.mvcs.common.TaskHandler;
import com.melsabex.assistant.mvcs.executor.AbstractTaskExecutor;
import com.melsabex.assistant.mvcs.log.DebugLog;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteTaskManager {
    /**
     * Monitor for the one-time creation in getInstance.
     */
    private final static byte[] lock = new byte[1];
    private static RemoteTaskManager instance = null;
    private MvcsSupporterHolder supporterHolder;
    private TaskHandler mainHandler;
    /**
     * Set in onServiceConnected and cleared on disconnect or on a failed send; sendRemote checks
     * it to choose between sending and queuing.
     */
    private RemoteService service = null;
    /**
     * Created lazily, taken away whole by flushPending, and guarded by this object's monitor.
     */
    private List<Task> pendingTasks;
    private ReadyListener listener;
    /**
     * 服务连接接口
     */
    private final ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DebugLog.debug("TViewWatcher ->onServiceConnected()");
            //获取服务对象
            RemoteTaskManager.this.service = RemoteService.Stub.asInterface(service);
            DebugLog.debug("TViewWatcher ->serviceCalls=" + RemoteTaskManager.this.service);
            try {
                if (RemoteTaskManager.this.service != null) {
                    // The callback is registered before the queue is flushed, so replies to
                    // flushed tasks can already reach TaskStub.
                    RemoteTaskManager.this.service.register(callback);
                    TService.isStarting = true;
                    flushPending();
                    if (listener != null) {
                        listener.onReady();
                    }
                }
            } catch (Exception e) {
                DebugLog.error("onServiceConnected,error=" + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DebugLog.debug("TViewWatcher ->onServiceDisconnected()");
            TService.isStarting = false;
            RemoteTaskManager.this.service = null;
            // Rebinds at once; tasks sent meanwhile wait in the queue until the next
            // onServiceConnected.
            connect();
        }
    };

    private ITaskCallback callback = new TaskStub();
    private volatile boolean bound = false;
    /**
     * One listener per class name, so a later register with the same name replaces the earlier
     * one. The concurrent map lets dispatchLocal iterate while listeners are added or removed.
     */
    private Map<String, TaskAware> listeners = new ConcurrentHashMap<>();

    private RemoteTaskManager(MvcsSupporterHolder supporterHolder) {
        this.supporterHolder = supporterHolder;
        // Handler on the main looper; send passes tasks to it when called off the main thread.
        mainHandler = new TaskHandler(this, Looper.getMainLooper(), 10);
        // Without a ready supporter no bind is tried here, and sendRemote connects on first use
        // instead.
        if (supporterHolder.isSupporterReady()) {
            bound = connect();
        }
    }

    /**
     * supporterHolder is used only by the first call, and later arguments are ignored.
     */
    public static RemoteTaskManager getInstance(MvcsSupporterHolder supporterHolder) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RemoteTaskManager(supporterHolder);
                }
            }
        }
        return instance;
    }

    private void reconnect() {
        // Only a binding marked live is unbound, and an exception from unbindService is logged so
        // that the rebind still runs.
        if (bound) {
            try {
                supporterHolder.getAppContext().unbindService(connection);
            } catch (Exception e) {
                DebugLog.error(e.getMessage());
            }
        }
        bound = false;
        bound = connect();
    }

    private void flushPending() {
        List<Task> pendings;
        // The list is taken and the field cleared under the lock, and the sending happens outside
        // it; a send that fails again queues into a fresh list through addPending.
        synchronized (RemoteTaskManager.this) {
            pendings = pendingTasks;
            pendingTasks = null;
        }
        if (pendings != null) {
            DebugLog.debug("handle pending remote: count " + pendings.size());
            for (Task pending : pendings) {
                sendRemote(pending);
            }
        }
    }

    private void addPending(Task task) {
        synchronized (RemoteTaskManager.this) {
            if (pendingTasks == null) {
                pendingTasks = new LinkedList<>();
            }
            pendingTasks.add(task);
            DebugLog.debug("pending remote: code " + task.getCode());
        }
    }

    public void send(Task task) {
        // Off the main thread the task goes to mainHandler, which was built on the main looper.
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (isMainThread) {
            dispatchLocal(task);
        } else {
            mainHandler.enqueue(task);
        }
    }

    public void setListener(ReadyListener listener) {
        this.listener = listener;
    }

    public void register(TaskAware taskListener) {
        if (taskListener == null || taskListener.getClassName() == null) {
            return;
        }
        listeners.put(taskListener.getClassName(), taskListener);
    }

    public boolean connect() {
        boolean ret = false;
        // With an empty process name nothing is started or bound, and false is returned.
        if (!TextUtils.isEmpty(supporterHolder.getProcessName())) {
            TService.startServiceByAction(supporterHolder.getAppContext(), supporterHolder.getProcessName());
            // The process name serves as the intent action, and setPackage limits the bind to this
            // app's own package.
            Intent intent = new Intent(supporterHolder.getProcessName());
            intent.setPackage(supporterHolder.getAppContext().getPackageName());
            ret = supporterHolder.getAppContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
            // A failed bind stops the service that was started just above.
            if (!ret) {
                DebugLog.error("bindService failed, restartTimeScheduleTask it");
                TService.stopServiceByAction(supporterHolder.getAppContext(), supporterHolder.getProcessName());
            }
        }
        bound = ret;
        return ret;
    }

    public void dispatchLocal(Task task) {
        if (task == null) {
            return;
        }

        boolean shouldDispatch = true;
        // The executor first clears its record of an earlier copy; a true result from cancel would
        // suppress delivery.
        AbstractTaskExecutor action = task.getExecutor();
        if (action != null) {
            shouldDispatch = !action.cancel(task);
        }

        if (shouldDispatch) {
            // Compares each listener's type with the task's target type. Example with target type
            // 2 and listeners of types 1, 2 and 3: modes 1 and 273 reach 2; mode 16 reaches 3; 17
            // reaches 2 and 3; 256 reaches 1; 257 reaches 1 and 2; 272 reaches none.
            switch (task.getDispatchMode()) {
                case 1:
                case 273:
                    for (TaskAware taskAware : listeners.values()) {
                        if (taskAware != null && taskAware.getType() == task.getTargetType()) {
                            taskAware.dispatchTask(task);
                        }
                    }
                    break;
                case 16:
                    for (TaskAware taskAware : listeners.values()) {
                        if (taskAware != null && taskAware.getType() > task.getTargetType()) {
                            taskAware.dispatchTask(task);
                        }
                    }
                    break;
                case 17:
                    for (TaskAware taskAware : listeners.values()) {
                        if (taskAware != null && taskAware.getType() >= task.getTargetType()) {
                            taskAware.dispatchTask(task);
                        }
                    }
                    break;
                case 256:
                    for (TaskAware taskAware : listeners.values()) {
                        if (taskAware != null && taskAware.getType() < task.getTargetType()) {
                            taskAware.dispatchTask(task);
                        }
                    }
                    break;
                case 257:
                    for (TaskAware taskAware : listeners.values()) {
                        if (taskAware != null && taskAware.getType() <= task.getTargetType()) {
                            taskAware.dispatchTask(task);
                        }
                    }
                    break;
                case 272:
                    //do nothing
                    break;
                // Delivers to the single listener registered under the task's class name; a null,
                // blank or unregistered name delivers nothing.
                default:
                    //直接根据task携带的className向相应类的TaskAware进行派发
                    String className = task.getClassName();
                    if (className != null && className.trim().length() > 0) {
                        TaskAware taskAware = listeners.get(className);
                        if (taskAware != null) {
                            taskAware.dispatchTask(task);
                        }
                    }
                    break;
            }
        }

        // Runs whether or not any listener was reached, so the task must not be used after this
        // call.
        task.setHandled(true);
        task.recycle(); //通知资源可以被回收
    }

    public void unregister(TaskAware taskListener) {
        if (taskListener == null || taskListener.getClassName() == null) {
            return;
        }
        listeners.remove(taskListener.getClassName());
    }

    public boolean sendRemote(Task task) {
        // Three outcomes: sent and recycled with true; queued for the next connection with false;
        // or, when nothing is bound and a bind fails, neither sent nor queued, with false.
        if (service != null) {
            try {
                service.send(task);
                task.setHandled(true);
                task.recycle(); //通知资源可以被回收
                return true;
            } catch (Exception e) {
                DebugLog.error("send,error=" + e.getMessage());
                bound = false;
                service = null;
                TService.isStarting = false;
                TService.isRunning = false;
                reconnect();
            }
        } else if (!bound) {
            if (!connect()) {
                DebugLog.error("No remote service so can't send action to service, "+
                        "because your getServiceName() return null");
                return false;
            }
        }
        //缓存任务，待服务连接后再发送
        addPending(task);
        return false;
    }

    /**
     * Called after each successful connection, once the pending tasks have been flushed.
     */
    public interface ReadyListener {
        void onReady();
    }
}
