package org.fourthline.cling.f.a.a;

import org.fourthline.cling.android.StandInRenderer;
import org.fourthline.cling.b.ActionCallback;
import org.fourthline.cling.c.d.o;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: the AVTransport
 * action Stop.
 */
public abstract class f extends ActionCallback {

    public f(o service) {
        super(service);
    }

    @Override
    protected void run(StandInRenderer renderer, org.fourthline.cling.c.a.e_2 invocation) throws Exception {
        renderer.stop();
        a(invocation);
    }

    @Override
    protected String actionName() {
        return "Stop";
    }
}
