package org.fourthline.cling.f.a.a;

import org.fourthline.cling.android.StandInRenderer;
import org.fourthline.cling.b.ActionCallback;
import org.fourthline.cling.c.d.o;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: the AVTransport
 * action SetAVTransportURI.
 */
public abstract class e_2 extends ActionCallback {
    private final String uri;

    public e_2(o service, String uri, String metadata) {
        super(service);
        this.uri = uri;
    }

    @Override
    protected void run(StandInRenderer renderer, org.fourthline.cling.c.a.e_2 invocation) throws Exception {
        renderer.setUri(uri);
        a(invocation);
    }

    @Override
    protected String actionName() {
        return "SetAVTransportURI";
    }
}
