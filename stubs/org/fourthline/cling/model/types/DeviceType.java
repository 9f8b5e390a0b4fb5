package org.fourthline.cling.model.types;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a device type, equal by
 * its type name.
 */
public class DeviceType {
    private final String type;

    public DeviceType(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceType && ((DeviceType) o).type.equals(type);
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }

    @Override
    public String toString() {
        return "urn:schemas-upnp-org:device:" + type + ":1";
    }
}
