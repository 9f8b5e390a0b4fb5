package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.android.StandInRenderer;
import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.PositionInfo;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: the AVTransport
 * action GetPositionInfo.
 */
public abstract class GetPositionInfo extends ActionCallback {
    public GetPositionInfo(Service service) {
        super(service);
    }

    public abstract void received(ActionInvocation invocation, PositionInfo positionInfo);

    @Override
    protected void run(StandInRenderer renderer, ActionInvocation invocation) throws Exception {
        // Takes the time from the renderer object passed to run, whereas Cling sends the action to
        // the device over SOAP.
        received(invocation, new PositionInfo(renderer.getRelTime()));
    }

    @Override
    protected String actionName() {
        return "GetPositionInfo";
    }
}
