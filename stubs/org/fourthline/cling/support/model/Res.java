package org.fourthline.cling.support.model;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a media resource: its
 * address and protocol info.
 */
public class Res {
    String value;
    ProtocolInfo protocolInfo;

    public void setValue(String value) {
        this.value = value;
    }

    public void setProtocolInfo(ProtocolInfo protocolInfo) {
        this.protocolInfo = protocolInfo;
    }
}
