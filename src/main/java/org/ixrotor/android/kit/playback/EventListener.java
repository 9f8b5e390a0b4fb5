package org.ixrotor.android.kit.playback;

/**
 * Gets the playback events on the main thread: code 1/2 the device list changed (subject
 * {device, list}), 10 started, 11 stopped, 12 prepared, 14 seeked, 16 state poll failed,
 * 17 position, 30 state; status 1 success, -1 failure.
 */
public interface EventListener {

	void onEvent(int code, int status, Object subject, String hint);
}
