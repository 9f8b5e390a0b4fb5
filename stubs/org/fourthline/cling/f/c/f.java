package org.fourthline.cling.f.c;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: the transport protocols
 * of a resource (Protocol).
 */
public enum f {
    ALL,
    HTTP_GET,
    RTSP_RTP_UDP
}
