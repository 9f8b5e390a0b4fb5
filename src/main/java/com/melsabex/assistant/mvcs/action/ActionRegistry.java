/*
 * Keeps one process-wide map from action name to IAction, and configures and fires a looked-up
 * action. performDelayed binds a fresh task of the given type before calling the setters, because
 * BaseAction throws when no task is bound, and then calls execute.
 */
package com.melsabex.assistant.mvcs.action;

import com.melsabex.assistant.mvcs.log.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class ActionRegistry {

    private static ActionRegistry instance = null;
    /**
     * Keyed by getName(); register never replaces an existing entry.
     */
    private Map<String, IAction> actions = new HashMap<>();

    private ActionRegistry() {
    }

    public static ActionRegistry getInstance() {
        if (instance == null) {
            instance = new ActionRegistry();
        }
        return instance;
    }

    public IAction getAction(String name) {
        return actions.get(name);
    }

    public void performDelayed(String name, String className, int dispatchMode, int targetType, int taskType, long delayMillis, Object... args) {
        IAction action = getInstance().getAction(name);
        // An unknown name is only logged, and nothing is executed.
        if (action == null) {
            DebugLog.error(name + " not found");
            return;
        }
        action.bindTask(taskType);
        action.setDispatchMode(dispatchMode);
        action.setTargetType(targetType);
        action.setClassName(className);
        action.setArgs(args);
        action.setDelay(delayMillis);
        action.execute();
    }

    @Deprecated
    public void perform(String name, String className, int dispatchMode, int targetType, int taskType, Object... args) {
        performDelayed(name, className, dispatchMode, targetType, taskType, 0, args);
    }

    /**
     * Returns false and keeps the earlier action when the name is already taken.
     */
    public boolean register(IAction action) {
        if (actions.containsKey(action.getName())) {
            return false;
        }
        actions.put(action.getName(), action);
        return true;
    }
}
