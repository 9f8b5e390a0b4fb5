package org.fourthline.cling.model.types;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a standard UPnP device
 * type.
 */
public class UDADeviceType extends DeviceType {
    public UDADeviceType(String type) {
        super(type);
    }
}
