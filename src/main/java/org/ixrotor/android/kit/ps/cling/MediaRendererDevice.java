/*
 * Wraps a Cling Device as a list item, with equality and hashing taken from the wrapped Device, so
 * a fresh wrapper matches a stored one.
 */
package org.ixrotor.android.kit.ps.cling;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.UDADeviceType;
import org.ixrotor.android.kit.playback.MediaItem;

class MediaRendererDevice implements MediaItem<Device> {
    public static final DeviceType DEVICE_TYPE = new UDADeviceType("MediaRenderer");
    private Device device = null;

    public MediaRendererDevice(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        boolean ret = false;
        if (null != o) {
            if (getClass() != o.getClass()) return false;

            MediaRendererDevice that = (MediaRendererDevice) o;

            // A wrapper around a null Device equals only itself.
            if (null == device) return false;
            ret = device.equals(that.device);
        }
        return ret;
    }

    @Override
    public int hashCode() {
        return null == device ? 0 : device.hashCode();
    }

    @Override
    public String toString() {
        // Uses the friendly name when the device details have one, else Cling's display string; an
        // asterisk marks a device that is not yet fully hydrated, as in 'Living Room *'.
        String name = (null == getDevice().getDetails() || null == getDevice().getDetails().getFriendlyName()) ? getDevice().getDisplayString() : getDevice().getDetails().getFriendlyName();
        return device.isFullyHydrated() ? name : name + " *";
    }
}
