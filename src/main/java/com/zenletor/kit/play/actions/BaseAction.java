/*
 * Creates tasks whose main flag follows bit 1 of the action code: 8193 & 2 = 0, so not main; 3 & 2
 * = 2, so main.
 */
package com.zenletor.kit.play.actions;

import com.melsabex.assistant.mvcs.aidl.Task;
import com.melsabex.assistant.mvcs.executor.AbstractTaskExecutor;

public abstract class BaseAction extends AbstractTaskExecutor {

	/**
	 * 创建TaskIntent
	 */
	@Override
	public Task createTask(int action) {
		Task task = Task.newTask(action);
		task.setMain((action & 2) == 2);
		return task;
	}
}
