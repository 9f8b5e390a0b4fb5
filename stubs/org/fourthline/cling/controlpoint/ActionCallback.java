package org.fourthline.cling.controlpoint;

import org.fourthline.cling.android.StandInRenderer;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: one action sent to a
 * service: success(invocation) on success, failure(invocation, response, message) on failure.
 */
public abstract class ActionCallback {
    protected final Service service;

    protected ActionCallback(Service service) {
        this.service = service;
    }

    public void success(ActionInvocation invocation) {
    }

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);

    /**
     * Runs the action on the renderer that owns the service.
     */
    protected abstract void run(StandInRenderer renderer, ActionInvocation invocation) throws Exception;

    protected abstract String actionName();

    void execute() {
        ActionInvocation invocation = new ActionInvocation(actionName());
        try {
            run((StandInRenderer) service.getDevice(), invocation);
        } catch (Exception e) {
            failure(invocation, new UpnpResponse(501, "Action Failed"), e.toString());
        }
    }
}
