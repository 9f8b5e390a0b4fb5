package org.ixrotor.android.kit.playback;

/**
 * Something that can be played on, shown by its toString().
 */
public interface SourceEntry {
}
