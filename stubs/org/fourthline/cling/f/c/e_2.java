package org.fourthline.cling.f.c;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a renderer's position
 * info (PositionInfo): the position in the track as "HH:MM:SS" (c()).
 */
public class e_2 {
    private final String relTime;

    public e_2(String relTime) {
        this.relTime = relTime;
    }

    public String c() {
        return relTime;
    }
}
