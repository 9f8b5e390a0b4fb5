package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.ServiceType;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a service of a device.
 */
public class Service {
    private final ServiceType serviceType;
    private final Device device;

    public Service(ServiceType serviceType, Device device) {
        this.serviceType = serviceType;
        this.device = device;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public Device getDevice() {
        return device;
    }
}
