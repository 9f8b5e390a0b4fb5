package org.fourthline.cling.c.d;


/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a device found on the
 * network (RemoteDevice).
 */
public abstract class l extends c_2 {
    protected l(org.fourthline.cling.c.h.l type, String friendlyName) {
        super(type, friendlyName);
    }
}
