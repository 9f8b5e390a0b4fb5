package com.zenletor.kit.play.actions;

import com.melsabex.assistant.mvcs.aidl.Task;

/**
 * "action_message": hands a screen's code and args back to the screens, after the task's delay.
 */
public class MessageAction extends BaseAction {

	@Override
	public String getName() {
		return "action_message";
	}

	@Override
	public boolean process(Task task) {
		dispatchRemote(task.copy());
		return true;
	}
}
