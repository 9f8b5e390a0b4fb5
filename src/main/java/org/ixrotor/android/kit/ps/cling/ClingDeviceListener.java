package org.ixrotor.android.kit.ps.cling;

import org.fourthline.cling.c.d.l;
import org.fourthline.cling.e.g;
import org.ixrotor.android.kit.playback.MediaListener;

class ClingDeviceListener extends MediaListener<MediaRendererDevice> implements g {

    @Override
    public void a() {
    }

    @Override
    public void a(org.fourthline.cling.e.c_2 registry) {
    }

    /*
     * adds the device only if it is a MediaRenderer
     */
    public void addRenderer(final org.fourthline.cling.e.c_2 ur, final org.fourthline.cling.c.d.c_2 device) {
        if (!device.c()
                .equals(MediaRendererDevice.DEVICE_TYPE)) {
            return;
        }
        addItem(new MediaRendererDevice(device));
    }

    @Override
    public void a(org.fourthline.cling.e.c_2 ur, org.fourthline.cling.c.d.g device) {
        addDevice(ur, device);
    }

    @Override
    public void a(org.fourthline.cling.e.c_2 ur, l device) {}

    @Override
    public void a(org.fourthline.cling.e.c_2 ur, l device, Exception ex) {}

    public void addDevice(final org.fourthline.cling.e.c_2 ur, final org.fourthline.cling.c.d.c_2 device) {
        putItem(new MediaRendererDevice(device));
    }

    @Override
    public void b(org.fourthline.cling.e.c_2 ur, l device) {
        addRenderer(ur, (org.fourthline.cling.c.d.c_2) device);
    }

    @Override
    public void c(org.fourthline.cling.e.c_2 ur, l device) {

    }

    @Override
    public void d(org.fourthline.cling.e.c_2 ur, l device) {
        removeItem(new MediaRendererDevice(device));
    }

    @Override
    public void b(org.fourthline.cling.e.c_2 ur, org.fourthline.cling.c.d.g device) {
        removeItem(new MediaRendererDevice(device));
    }
}
