package org.fourthline.cling.model.types;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a standard UPnP service
 * type.
 */
public class UDAServiceType extends ServiceType {
    public UDAServiceType(String type) {
        super(type);
    }
}
