package org.fourthline.cling.support.model;

import org.fourthline.cling.support.model.item.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a DIDL document of
 * items.
 */
public class DIDLContent {
    final List<VideoItem> items = new ArrayList<VideoItem>();

    public void addItem(VideoItem item) {
        items.add(item);
    }

    public List<VideoItem> getItems() {
        return items;
    }

    public static String resourceValue(Res res) {
        return res.value;
    }

    public static String protocolInfo(Res res) {
        return String.valueOf(res.protocolInfo);
    }
}
