package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceType;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a device: its type,
 * details, display string, whether it is fully described and its services by type.
 */
public abstract class Device {
    private final DeviceType type;
    private final DeviceDetails details;
    private final List<Service> services = new ArrayList<Service>();

    protected Device(DeviceType type, String friendlyName) {
        this.type = type;
        this.details = new DeviceDetails(friendlyName);
    }

    protected void addService(Service service) {
        services.add(service);
    }

    public Service findService(ServiceType serviceType) {
        for (Service service : services) {
            if (service.getServiceType().equals(serviceType)) {
                return service;
            }
        }
        return null;
    }

    public DeviceType getType() {
        return type;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public String getDisplayString() {
        return details.getFriendlyName() + " (" + type + ")";
    }

    public boolean isFullyHydrated() {
        return true;
    }
}
