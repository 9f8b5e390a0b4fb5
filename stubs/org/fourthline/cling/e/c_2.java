package org.fourthline.cling.e;

import org.fourthline.cling.c.d.l;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: the device registry
 * (Registry): its listeners (a(listener) adds one) and the devices of a type (a(type)).
 */
public class c_2 {
    private final List<g> listeners = new CopyOnWriteArrayList<g>();
    private final List<org.fourthline.cling.c.d.c_2> devices;

    public c_2(org.fourthline.cling.c.d.c_2... devices) {
        this.devices = Arrays.asList(devices);
    }

    public void a(g listener) {
        listeners.add(listener);
    }

    public Collection<org.fourthline.cling.c.d.c_2> a(org.fourthline.cling.c.h.l type) {
        List<org.fourthline.cling.c.d.c_2> found = new ArrayList<org.fourthline.cling.c.d.c_2>();
        for (org.fourthline.cling.c.d.c_2 device : devices) {
            if (device.c().equals(type)) {
                found.add(device);
            }
        }
        return found;
    }

    /**
     * A search finds every network device again, and each listener hears of it.
     */
    public void search() {
        for (org.fourthline.cling.c.d.c_2 device : devices) {
            if (device instanceof l) {
                for (g listener : listeners) {
                    listener.b(this, (l) device);
                }
            }
        }
    }
}
