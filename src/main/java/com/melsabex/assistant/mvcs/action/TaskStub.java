/*
 * Receives tasks that the remote service returns and passes each one to the registered action
 * named in the task, which must be a TaskCallback, or the cast throws.
 */
package com.melsabex.assistant.mvcs.action;

import com.melsabex.assistant.mvcs.aidl.ITaskCallback;
import com.melsabex.assistant.mvcs.aidl.Task;
import com.melsabex.assistant.mvcs.executor.TaskCallback;

public class TaskStub extends ITaskCallback.Stub {
    @Override
    public void dispatch(Task task) {
        TaskCallback taskCallback = (TaskCallback) ActionRegistry.getInstance().getAction(task.getAction());
        if (taskCallback != null) {
            taskCallback.handle(task);
        }
    }
}
