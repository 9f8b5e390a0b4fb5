package org.fourthline.cling.f.c;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a media resource (Res):
 * its address (a(String)) and protocol info (a(g)).
 */
public class h {
    String value;
    g protocolInfo;

    public void a(String value) {
        this.value = value;
    }

    public void a(g protocolInfo) {
        this.protocolInfo = protocolInfo;
    }
}
