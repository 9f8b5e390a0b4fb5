package org.fourthline.cling.c.h;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a standard UPnP
 * service type (UDAServiceType).
 */
public class ad extends x {
    public ad(String type) {
        super(type);
    }
}
