package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a device found on the
 * network.
 */
public abstract class RemoteDevice extends Device {
    protected RemoteDevice(DeviceType type, String friendlyName) {
        super(type, friendlyName);
    }
}
