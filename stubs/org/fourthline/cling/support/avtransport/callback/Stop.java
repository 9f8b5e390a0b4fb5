package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.android.StandInRenderer;
import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: the AVTransport
 * action Stop.
 */
public abstract class Stop extends ActionCallback {
    public Stop(Service service) {
        super(service);
    }

    @Override
    protected void run(StandInRenderer renderer, ActionInvocation invocation) throws Exception {
        renderer.stop();
        success(invocation);
    }

    @Override
    protected String actionName() {
        return "Stop";
    }
}
