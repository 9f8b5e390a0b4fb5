package org.fourthline.cling.support.model;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a renderer's position
 * info: the position in the track as "HH:MM:SS".
 */
public class PositionInfo {
    private final String relTime;

    public PositionInfo(String relTime) {
        this.relTime = relTime;
    }

    public String getRelTime() {
        return relTime;
    }
}
