package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.android.StandInRenderer;
import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.TransportInfo;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: the AVTransport
 * action GetTransportInfo.
 */
public abstract class GetTransportInfo extends ActionCallback {
    public GetTransportInfo(Service service) {
        super(service);
    }

    public abstract void received(ActionInvocation invocation, TransportInfo transportInfo);

    @Override
    protected void run(StandInRenderer renderer, ActionInvocation invocation) throws Exception {
        // Takes the state from the renderer object passed to run, whereas Cling asks the device
        // over SOAP.
        received(invocation, new TransportInfo(renderer.getState()));
    }

    @Override
    protected String actionName() {
        return "GetTransportInfo";
    }
}
