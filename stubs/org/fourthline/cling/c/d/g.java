package org.fourthline.cling.c.d;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a device of this host
 * (LocalDevice).
 */
public abstract class g extends c_2 {
    protected g(org.fourthline.cling.c.h.l type, String friendlyName) {
        super(type, friendlyName);
    }
}
