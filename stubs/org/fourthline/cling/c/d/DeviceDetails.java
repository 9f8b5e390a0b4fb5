package org.fourthline.cling.c.d;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a device's details.
 */
public class DeviceDetails {
    private final String friendlyName;

    public DeviceDetails(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    /**
     * The friendly name.
     */
    public String b() {
        return friendlyName;
    }
}
