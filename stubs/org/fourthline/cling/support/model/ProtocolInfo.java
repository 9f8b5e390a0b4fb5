package org.fourthline.cling.support.model;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a resource's protocol
 * info, as "protocol:network:contentFormat:additionalInfo".
 */
public class ProtocolInfo {
    private final String value;

    public ProtocolInfo(Protocol protocol, String network, String contentFormat, String additionalInfo) {
        String name = protocol == Protocol.HTTP_GET ? "http-get" : protocol == Protocol.RTSP_RTP_UDP ? "rtsp-rtp-udp" : "*";
        value = name + ":" + network + ":" + contentFormat + ":" + additionalInfo;
    }

    @Override
    public String toString() {
        return value;
    }
}
