/*
 * Cling's Android UPnP service, unchanged, as the service ClingConnector binds.
 */
package org.ixrotor.android.kit.ps.cling;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;

public class ClingUpnpService extends AndroidUpnpServiceImpl {
}
