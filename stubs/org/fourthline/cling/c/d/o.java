package org.fourthline.cling.c.d;

import org.fourthline.cling.c.h.x;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a service of a device
 * (Service).
 */
public class o {
    private final x serviceType;
    private final c_2 device;

    public o(x serviceType, c_2 device) {
        this.serviceType = serviceType;
        this.device = device;
    }

    public x getServiceType() {
        return serviceType;
    }

    public c_2 getDevice() {
        return device;
    }
}
