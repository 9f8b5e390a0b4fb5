package org.fourthline.cling.f.c;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a renderer's transport
 * info (TransportInfo): its state (a()).
 */
public class j {
    private final k state;

    public j(k state) {
        this.state = state;
    }

    public k a() {
        return state;
    }
}
