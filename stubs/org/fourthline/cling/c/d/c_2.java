package org.fourthline.cling.c.d;

import org.fourthline.cling.c.h.l;
import org.fourthline.cling.c.h.x;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a device (Device): its
 * type (c), details (d), display string (r), whether it is fully described (q) and its services
 * by type (b).
 */
public abstract class c_2 {
    private final l type;
    private final DeviceDetails details;
    private final List<o> services = new ArrayList<o>();

    protected c_2(l type, String friendlyName) {
        this.type = type;
        this.details = new DeviceDetails(friendlyName);
    }

    protected void addService(o service) {
        services.add(service);
    }

    public o b(x serviceType) {
        for (o service : services) {
            if (service.getServiceType().equals(serviceType)) {
                return service;
            }
        }
        return null;
    }

    public l c() {
        return type;
    }

    public DeviceDetails d() {
        return details;
    }

    public String r() {
        return details.b() + " (" + type + ")";
    }

    public boolean q() {
        return true;
    }
}
