package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.android.StandInRenderer;
import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: the AVTransport
 * action SetAVTransportURI.
 */
public abstract class SetAVTransportURI extends ActionCallback {
    private final String uri;

    /**
     * The metadata is ignored here, while Cling sends it as CurrentURIMetaData.
     */
    public SetAVTransportURI(Service service, String uri, String metadata) {
        super(service);
        this.uri = uri;
    }

    @Override
    protected void run(StandInRenderer renderer, ActionInvocation invocation) throws Exception {
        renderer.setUri(uri);
        success(invocation);
    }

    @Override
    protected String actionName() {
        return "SetAVTransportURI";
    }
}
