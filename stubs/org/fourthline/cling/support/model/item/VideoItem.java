package org.fourthline.cling.support.model.item;

import org.fourthline.cling.support.model.Res;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a video item of a DIDL
 * document.
 */
public class VideoItem {
    public final String id;
    public final String parentId;
    public final String title;
    public final String creator;
    public final Res[] resources;

    public VideoItem(String id, String parentId, String title, String creator, Res... resources) {
        this.id = id;
        this.parentId = parentId;
        this.title = title;
        this.creator = creator;
        this.resources = resources;
    }
}
