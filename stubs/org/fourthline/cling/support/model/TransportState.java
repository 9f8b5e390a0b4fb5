package org.fourthline.cling.support.model;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a renderer's transport
 * state.
 */
public enum TransportState {
    NO_MEDIA_PRESENT,
    STOPPED,
    PLAYING
}
