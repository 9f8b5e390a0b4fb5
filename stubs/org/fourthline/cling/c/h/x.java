package org.fourthline.cling.c.h;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a service type
 * (ServiceType), equal by its type name.
 */
public class x {
    private final String type;

    public x(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof x && ((x) o).type.equals(type);
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }
}
