package org.fourthline.cling.f.a.a;

import org.fourthline.cling.android.StandInRenderer;
import org.fourthline.cling.b.ActionCallback;
import org.fourthline.cling.c.d.o;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: the AVTransport
 * action Seek.
 */
public abstract class d_2 extends ActionCallback {
    private final String relTime;

    public d_2(o service, String relTime) {
        super(service);
        this.relTime = relTime;
    }

    @Override
    protected void run(StandInRenderer renderer, org.fourthline.cling.c.a.e_2 invocation) throws Exception {
        renderer.seek(relTime);
        a(invocation);
    }

    @Override
    protected String actionName() {
        return "Seek";
    }
}
