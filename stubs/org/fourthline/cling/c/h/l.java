package org.fourthline.cling.c.h;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a device type
 * (DeviceType), equal by its type name.
 */
public class l {
    private final String type;

    public l(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof l && ((l) o).type.equals(type);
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
