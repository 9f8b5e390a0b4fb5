package org.fourthline.cling.c.a;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: one invocation of an
 * action (ActionInvocation), by the action's name.
 */
public class e_2 {
    public final String actionName;

    public e_2(String actionName) {
        this.actionName = actionName;
    }

    @Override
    public String toString() {
        return actionName;
    }
}
