package org.ixrotor.android.kit.playback;

/**
 * The outcome of one request to a renderer.
 */
public interface PlaybackCallback {

	void onSuccess(String response, Object data);

	void onFailure(String response, Object data);
}
