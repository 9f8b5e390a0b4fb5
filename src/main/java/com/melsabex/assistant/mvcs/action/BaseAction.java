/*
 * Holds the task bound by bindTask and forwards every setter and execute to it, leaving task
 * creation to subclasses through createTask and the actual work to run.
 */
package com.melsabex.assistant.mvcs.action;

import com.melsabex.assistant.mvcs.aidl.Task;

public abstract class BaseAction implements IAction {
    /**
     * Replaced on each bindTask call, so the setters apply only to the most recent task.
     */
    private Task task;

    protected BaseAction() {
    }

    /**
     * Throws when bindTask was never called or when createTask returned null.
     */
    private Task getTask() {
        if (task == null) {
            throw new NullPointerException("method IAction.getTask() should be not return null");
        }
        return task;
    }

    @Override
    public void setDispatchMode(int dispatchMode) {
        getTask().setDispatchMode(dispatchMode);
    }

    @Override
    public void setDelay(long delay) {
        getTask().setDelay(delay);
    }

    @Override
    public void setClassName(String className) {
        // The caller's class name, by which the default dispatch mode finds it. The task's own
        // action name stays getName(), which TaskStub uses for lookup.
        getTask().setClassName(className);
    }

    @Override
    public void setArgs(Object... args) {
        getTask().setArgs(args);
    }

    @Override
    public void execute() {
        // Hands the bound task to the subclass's run; the field keeps the task afterwards.
        run(getTask());
    }

    @Override
    public void setTargetType(int targetType) {
        getTask().setTargetType(targetType);
    }

    @Override
    public void bindTask(int taskType) {
        task = createTask(taskType);
        if (task != null) {
            task.setActionName(getName());
        }
    }

    public abstract Task createTask(int taskType);
}
