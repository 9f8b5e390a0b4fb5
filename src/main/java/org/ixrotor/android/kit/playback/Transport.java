package org.ixrotor.android.kit.playback;

import android.net.Uri;

public interface Transport<D> {

	void play(Uri uri, int position, PlaybackCallback callback);
	void addCallback(PlaybackCallback callback);
	void removeCallback(PlaybackCallback callback);

}
