/*
 * Abstract list item that reports a text label and a span.
 */
package com.zenletor.kit.play.domain.device;

import com.melsabex.assistant.dadapter.core.ListItem;

public abstract class LabelItem extends ListItem {
    public abstract String getLabel();

    public abstract int getSpan();
}
