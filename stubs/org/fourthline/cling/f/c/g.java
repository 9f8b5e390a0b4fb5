package org.fourthline.cling.f.c;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a resource's protocol
 * info (ProtocolInfo), as "protocol:network:contentFormat:additionalInfo".
 */
public class g {
    private final String value;

    public g(f protocol, String network, String contentFormat, String additionalInfo) {
        String name = protocol == f.HTTP_GET ? "http-get" : protocol == f.RTSP_RTP_UDP ? "rtsp-rtp-udp" : "*";
        value = name + ":" + network + ":" + contentFormat + ":" + additionalInfo;
    }

    @Override
    public String toString() {
        return value;
    }
}
