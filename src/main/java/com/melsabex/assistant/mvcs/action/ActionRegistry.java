package com.melsabex.assistant.mvcs.action;

import com.melsabex.assistant.mvcs.log.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class ActionRegistry {

    private static ActionRegistry instance = null;
    private Map<String, IAction> actions = new HashMap<>();

    private ActionRegistry() {
    }

    /**
     * Created lazily, without locking.
     */
    public static ActionRegistry getInstance() {
        if (instance == null) {
            instance = new ActionRegistry();
        }
        return instance;
    }

    public IAction getAction(String name) {
        return actions.get(name);
    }

    /**
     * bindTask must run first, because it creates the task that the following setters write to.
     * BaseAction throws if no task is bound.
     */
    public void performDelayed(String name, String actionName, int arg, int what, int taskType, long delayMillis, Object... args) {
        IAction action = getInstance().getAction(name);
        if (action == null) {
            DebugLog.error(name + " not found");
            return;
        }
        action.bindTask(taskType);
        action.setArg(arg);
        action.setWhat(what);
        action.setActionName(actionName);
        action.setArgs(args);
        action.setDelay(delayMillis);
        action.execute2();
    }

    @Deprecated
    public void perform(String name, String actionName, int arg, int what, int taskType, Object... args) {
        performDelayed(name, actionName, arg, what, taskType, 0, args);
    }

    /**
     * The first action registered under a name wins, and later ones return false.
     */
    public boolean register(IAction action) {
        if (actions.containsKey(action.getName())) {
            return false;
        }
        actions.put(action.getName(), action);
        return true;
    }
}
