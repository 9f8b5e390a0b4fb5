package org.fourthline.cling.model.action;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: one invocation of an
 * action, by the action's name.
 */
public class ActionInvocation {
    public final String actionName;

    public ActionInvocation(String actionName) {
        this.actionName = actionName;
    }

    @Override
    public String toString() {
        return actionName;
    }
}
