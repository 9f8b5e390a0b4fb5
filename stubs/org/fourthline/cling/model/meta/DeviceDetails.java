package org.fourthline.cling.model.meta;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a device's details.
 */
public class DeviceDetails {
    private final String friendlyName;

    public DeviceDetails(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
