package org.ixrotor.android.kit.ps.cling;

import org.fourthline.cling.c.h.ab;
import org.fourthline.cling.c.h.l;
import org.ixrotor.android.kit.playback.MediaItem;

class MediaRendererDevice implements MediaItem<org.fourthline.cling.c.d.c_2> {
    public static final l DEVICE_TYPE = new ab("MediaRenderer");
    private org.fourthline.cling.c.d.c_2 device = null;

    public MediaRendererDevice(org.fourthline.cling.c.d.c_2 device) {
        this.device = device;
    }

    public org.fourthline.cling.c.d.c_2 getDevice() {
        return device;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        boolean ret = false;
        if (null != o) {
            if (getClass() != o.getClass()) return false;

            MediaRendererDevice that = (MediaRendererDevice) o;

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
        String name = (null == getDevice().d() || null == getDevice().d().b()) ? getDevice().r() : getDevice().d().b();
        return device.q() ? name : name + " *";
    }
}
