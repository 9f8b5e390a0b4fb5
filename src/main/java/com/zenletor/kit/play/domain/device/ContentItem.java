/*
 * List item wrapping one playback source entry. Its text form is the entry's own text, or the
 * empty string when no entry was given.
 */
package com.zenletor.kit.play.domain.device;

import com.melsabex.assistant.dadapter.core.ListItem;

import org.ixrotor.android.kit.playback.SourceEntry;

public class ContentItem extends ListItem {
    private SourceEntry source;

    public ContentItem(SourceEntry source) {
        this.source = source;
    }

    public SourceEntry getSource() {
        return source;
    }

    @Override
    public String toString() {
        return null == source ? "" : source.toString();
    }
}
