package org.fourthline.cling.f.c.b;

import org.fourthline.cling.f.c.h;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a video item of a DIDL
 * document (VideoItem).
 */
public class b_2 {
    public final String id;
    public final String parentId;
    public final String title;
    public final String creator;
    public final h[] resources;

    public b_2(String id, String parentId, String title, String creator, h... resources) {
        this.id = id;
        this.parentId = parentId;
        this.title = title;
        this.creator = creator;
        this.resources = resources;
    }
}
