package com.zenletor.kit.play.domain.device;

import com.melsabex.assistant.dadapter.core.ListItem;

/**
 * Equality and hashing use only the key.
 */
public class MediaItem extends ListItem {
    public long timestamp;

    public String key, url, coverUrl;

    public int rank, playCount, status;

    public boolean favorite = false;

    @Override
    public boolean equals(Object o) {
        // An item with a null key is never equal to anything, not even itself.
        if (null == key || null == o || !MediaItem.class.isInstance(o)) return false;
        final MediaItem other = (MediaItem) o;
        return key.equals(other.key);
    }

    @Override
    public int hashCode() {
        // A null key falls back to identity hashing.
        return null == key ? super.hashCode() : key.hashCode();
    }
}
