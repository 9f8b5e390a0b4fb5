/*
 * ListItem that also records a position; subclasses must choose a view type when constructed.
 */
package com.melsabex.assistant.dadapter.core;

public abstract class NumberedItem extends ListItem {

    protected int position;

    public NumberedItem(int viewType) {
        super(viewType);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
