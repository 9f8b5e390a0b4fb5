/*
 * Contract for objects that receive Tasks, identified by a type and a class name.
 */
package com.melsabex.assistant.mvcs.common;

import com.melsabex.assistant.mvcs.aidl.Task;

public interface TaskAware {

    /**
     * 返回接收任务的类型
     */
    public int getType();

    public void dispatchTask(Task task);

    public String getClassName();
}
