package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.types.DeviceType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: the device registry: its
 * listeners and the devices of a type.
 */
public class Registry {
    private final List<RegistryListener> listeners = new CopyOnWriteArrayList<RegistryListener>();
    private final List<Device> devices;

    public Registry(Device... devices) {
        this.devices = Arrays.asList(devices);
    }

    public void addListener(RegistryListener listener) {
        listeners.add(listener);
    }

    public Collection<Device> getDevices(DeviceType type) {
        List<Device> found = new ArrayList<Device>();
        for (Device device : devices) {
            if (device.getType().equals(type)) {
                found.add(device);
            }
        }
        return found;
    }

    /**
     * A search finds every network device again, and each listener hears of it.
     */
    public void search() {
        for (Device device : devices) {
            if (device instanceof RemoteDevice) {
                for (RegistryListener listener : listeners) {
                    listener.remoteDeviceAdded(this, (RemoteDevice) device);
                }
            }
        }
    }
}
