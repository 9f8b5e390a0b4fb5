package org.fourthline.cling.android;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: the bound UPnP service: its
 * registry and control point.
 */
public interface AndroidUpnpService {

    Registry getRegistry();

    ControlPoint getControlPoint();
}
