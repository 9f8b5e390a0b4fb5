package org.fourthline.cling.f.c;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a DIDL document
 * (DIDLContent) of items (a(item) adds one).
 */
public class b_2 {
    final List<org.fourthline.cling.f.c.b.b_2> items = new ArrayList<org.fourthline.cling.f.c.b.b_2>();

    public void a(org.fourthline.cling.f.c.b.b_2 item) {
        items.add(item);
    }

    public List<org.fourthline.cling.f.c.b.b_2> getItems() {
        return items;
    }

    public static String resourceValue(h res) {
        return res.value;
    }

    public static String protocolInfo(h res) {
        return String.valueOf(res.protocolInfo);
    }
}
