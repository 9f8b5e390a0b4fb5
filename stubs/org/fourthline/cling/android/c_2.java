package org.fourthline.cling.android;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: the bound UPnP service
 * (AndroidUpnpService): its registry (a()) and control point (b()).
 */
public interface c_2 {
    org.fourthline.cling.e.c_2 a();

    org.fourthline.cling.b.b_2 b();
}
