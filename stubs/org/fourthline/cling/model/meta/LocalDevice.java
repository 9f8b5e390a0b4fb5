package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a device of this host.
 */
public abstract class LocalDevice extends Device {
    protected LocalDevice(DeviceType type, String friendlyName) {
        super(type, friendlyName);
    }
}
