package org.ixrotor.android.kit.playback;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list of found devices, each once, and posts event 1 when one comes and 2 when one
 * goes, with {device, copy of the list}.
 */
public abstract class MediaListener<T> {

	private final List<T> items = new ArrayList<T>();

	private void post(int code, T item) {
		List<T> copy;
		synchronized (items) {
			copy = new ArrayList<T>(items);
		}
		PlaybackManager.requireInstance().postEvent(code, 1, new Object[]{item, copy}, "device list changed");
	}

	/**
	 * Adds the device unless it is listed.
	 */
	public void addItem(T item) {
		synchronized (items) {
			if (items.contains(item)) {
				return;
			}
			items.add(item);
		}
		post(1, item);
	}

	/**
	 * Adds the device, or puts it in place of its listed equal.
	 */
	public void putItem(T item) {
		synchronized (items) {
			int index = items.indexOf(item);
			if (index < 0) {
				items.add(item);
			} else {
				items.set(index, item);
			}
		}
		post(1, item);
	}

	public void removeItem(T item) {
		synchronized (items) {
			if (!items.remove(item)) {
				return;
			}
		}
		post(2, item);
	}

	public void clear() {
		synchronized (items) {
			items.clear();
		}
	}
}
