package org.fourthline.cling.support.model;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a renderer's transport
 * info: its state.
 */
public class TransportInfo {
    private final TransportState state;

    public TransportInfo(TransportState state) {
        this.state = state;
    }

    public TransportState getCurrentTransportState() {
        return state;
    }
}
