package org.ixrotor.android.kit.playback;

/**
 * A device that plays media.
 */
public interface MediaItem<D> extends SourceEntry {

	D getDevice();
}
