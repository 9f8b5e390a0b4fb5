package org.ixrotor.android.kit.playback;

import android.net.Uri;

public interface Transport<D> {

	void play(Uri uri, int position, PlaybackCallback callback);
	/**
	 * Stops the renderer (event 11).
	 */
	void stop(PlaybackCallback callback);

	/**
	 * Asks the renderer for its position (event 17).
	 */
	void requestPosition(PlaybackCallback callback);

}
