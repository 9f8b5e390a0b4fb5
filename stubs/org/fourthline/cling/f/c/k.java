package org.fourthline.cling.f.c;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a renderer's transport
 * state (TransportState).
 */
public enum k {
    NO_MEDIA_PRESENT,
    STOPPED,
    PLAYING
}
