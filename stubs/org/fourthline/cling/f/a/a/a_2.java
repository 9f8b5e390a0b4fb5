package org.fourthline.cling.f.a.a;

import org.fourthline.cling.android.StandInRenderer;
import org.fourthline.cling.b.ActionCallback;
import org.fourthline.cling.c.d.o;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: the AVTransport
 * action GetPositionInfo.
 */
public abstract class a_2 extends ActionCallback {

    public a_2(o service) {
        super(service);
    }

    public abstract void a(org.fourthline.cling.c.a.e_2 invocation, org.fourthline.cling.f.c.e_2 positionInfo);

    @Override
    protected void run(StandInRenderer renderer, org.fourthline.cling.c.a.e_2 invocation) throws Exception {
        a(invocation, new org.fourthline.cling.f.c.e_2(renderer.getRelTime()));
    }

    @Override
    protected String actionName() {
        return "GetPositionInfo";
    }
}
