package org.fourthline.cling.b;

import org.fourthline.cling.android.StandInRenderer;
import org.fourthline.cling.c.c.j;
import org.fourthline.cling.c.d.o;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: one action sent to a
 * service (ActionCallback): a(invocation) on success, a(invocation, response, message) on failure.
 */
public abstract class ActionCallback {
    protected final o service;

    protected ActionCallback(o service) {
        this.service = service;
    }

    public void a(org.fourthline.cling.c.a.e_2 invocation) {
    }

    public abstract void a(org.fourthline.cling.c.a.e_2 invocation, j operation, String defaultMsg);

    /**
     * Runs the action on the renderer that owns the service.
     */
    protected abstract void run(StandInRenderer renderer, org.fourthline.cling.c.a.e_2 invocation) throws Exception;

    protected abstract String actionName();

    void execute() {
        org.fourthline.cling.c.a.e_2 invocation = new org.fourthline.cling.c.a.e_2(actionName());
        try {
            run((StandInRenderer) service.getDevice(), invocation);
        } catch (Exception e) {
            a(invocation, new j(501, "Action Failed"), e.toString());
        }
    }
}
