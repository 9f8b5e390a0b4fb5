package org.fourthline.cling.support.model;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: the transport protocols
 * of a resource.
 */
public enum Protocol {
    ALL,
    HTTP_GET,
    RTSP_RTP_UDP
}
