package com.melsabex.assistant.mvcs.action;

import com.melsabex.assistant.mvcs.aidl.Task;

/**
 * Actions are found by getName(). Call bindTask before the setters and execute, because
 * BaseAction throws when no task is bound.
 */
public interface IAction {
    /**
     * 获取Action的唯一标志
     *
     * @return Action的唯一标志
     */
    String getName();

    /**
     * 设置任务参数。
     *
     * @param args 参数列表。
     */
    void setArgs(Object... args);

    /**
     * 设置任务的标识字符串。
     *
     * @param className 字符串的标识。
     */
    void setClassName(String className);

    /**
     * 设置任务的参数值
     *
     * @param dispatchMode 任务的参数值。
     */
    void setDispatchMode(int dispatchMode);

    /**
     * 设置延迟发送任务的时间。
     *
     * @param delay 延迟时间，0为马上发送，否则延迟发送。
     */
    void setDelay(long delay);

    /**
     * 执行任务。
     */
    void execute();

    /**
     * 运行任务
     * @param task 需要执行的任务。
     */
    void run(Task task);

    /**
     * 设置任务标识代码
     * @param targetType 任务标识。
     */
    void setTargetType(int targetType);

    /**
     * 绑定任务，根据任务类型创建任务。
     *
     * @param taskType 任务的类型。
     */
    void bindTask(int taskType);
}
