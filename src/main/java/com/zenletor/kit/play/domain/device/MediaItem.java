package com.zenletor.kit.play.domain.device;

import com.melsabex.assistant.dadapter.core.ListItem;

/**
 * Equality and hashing use only the path.
 */
public class MediaItem extends ListItem {
    public long length;

    public String path, name, canonicalPath;

    public int type, iconRes, childCount;

    public boolean favorite = false;

    @Override
    public boolean equals(Object o) {
        // An item with a null path is never equal to anything, not even itself.
        if (null == path || null == o || !MediaItem.class.isInstance(o)) return false;
        final MediaItem other = (MediaItem) o;
        return path.equals(other.path);
    }

    @Override
    public int hashCode() {
        // A null path falls back to identity hashing.
        return null == path ? super.hashCode() : path.hashCode();
    }
}
