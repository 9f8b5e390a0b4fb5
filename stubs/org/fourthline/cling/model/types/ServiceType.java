package org.fourthline.cling.model.types;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a service type, equal by
 * its type name.
 */
public class ServiceType {
    private final String type;

    public ServiceType(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServiceType && ((ServiceType) o).type.equals(type);
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }
}
