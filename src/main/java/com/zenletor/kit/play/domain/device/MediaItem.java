package com.zenletor.kit.play.domain.device;

import android.text.TextUtils;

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
        // An empty key falls back to identity hashing.
        return TextUtils.isEmpty(key) ? super.hashCode() : key.hashCode();
    }
}
