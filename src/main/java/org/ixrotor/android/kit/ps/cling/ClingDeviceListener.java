/*
 * Keeps the kit's renderer list in step with the Cling registry: ClingConnector calls addRenderer
 * for devices already known, and the registry calls the listener methods here as devices come and
 * go. Remote additions are filtered to the MediaRenderer type, while local additions go through
 * addDevice unfiltered. Removals wrap the device again and rely on MediaRendererDevice equality,
 * which goes by the wrapped Device.
 */
package org.ixrotor.android.kit.ps.cling;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.registry.RegistryListener;
import org.ixrotor.android.kit.playback.MediaListener;

class ClingDeviceListener extends MediaListener<MediaRendererDevice> implements RegistryListener {

    @Override
    public void afterShutdown() {
    }

    @Override
    public void beforeShutdown(Registry registry) {
    }

    /*
     * adds the device only if it is a MediaRenderer
     */
    public void addRenderer(final Registry ur, final Device device) {
        // Only an exact type match passes; other remote devices are ignored rather than stored.
        if (!device.getType()
                .equals(MediaRendererDevice.DEVICE_TYPE)) {
            return;
        }
        addItem(new MediaRendererDevice(device));
    }

    @Override
    public void localDeviceAdded(Registry ur, LocalDevice device) {
        addDevice(ur, device);
    }

    @Override
    public void remoteDeviceDiscoveryStarted(Registry ur, RemoteDevice device) {}

    @Override
    public void remoteDeviceDiscoveryFailed(Registry ur, RemoteDevice device, Exception ex) {}

    public void addDevice(final Registry ur, final Device device) {
        putItem(new MediaRendererDevice(device));
    }

    @Override
    public void remoteDeviceAdded(Registry ur, RemoteDevice device) {
        addRenderer(ur, device);
    }

    /**
     * Updates leave the list as it is; a device keeps its entry until it is removed.
     */
    @Override
    public void remoteDeviceUpdated(Registry ur, RemoteDevice device) {

    }

    @Override
    public void remoteDeviceRemoved(Registry ur, RemoteDevice device) {
        removeItem(new MediaRendererDevice(device));
    }

    @Override
    public void localDeviceRemoved(Registry ur, LocalDevice device) {
        removeItem(new MediaRendererDevice(device));
    }
}
