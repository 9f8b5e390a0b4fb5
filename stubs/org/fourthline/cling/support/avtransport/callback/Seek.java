package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.android.StandInRenderer;
import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: the AVTransport
 * action Seek.
 */
public abstract class Seek extends ActionCallback {
    private final String relTime;

    public Seek(Service service, String relTime) {
        super(service);
        this.relTime = relTime;
    }

    @Override
    protected void run(StandInRenderer renderer, ActionInvocation invocation) throws Exception {
        // Moves the renderer object passed to run, whereas Cling sends Seek to the device over
        // SOAP.
        renderer.seek(relTime);
        success(invocation);
    }

    @Override
    protected String actionName() {
        return "Seek";
    }
}
