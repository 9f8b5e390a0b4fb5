package org.fourthline.cling.c.h;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a standard UPnP
 * device type (UDADeviceType).
 */
public class ab extends l {
    public ab(String type) {
        super(type);
    }
}
