/*
 * Adds handle, which TaskStub calls with tasks returned by the remote service, to the IAction
 * contract.
 */
package com.melsabex.assistant.mvcs.executor;

import com.melsabex.assistant.mvcs.aidl.Task;
import com.melsabex.assistant.mvcs.action.IAction;

public interface TaskCallback extends IAction {
    /**
     * 处理任务。
     *
     * @param task 要处理的任务
     */
    void handle(Task task);
}
