/*
 * Abstract image item that adds a cell number for each subclass to report; its constructors pass
 * the view type and id straight to ImageItem.
 */
package com.zenletor.kit.play.domain.device;

public abstract class CellItem extends ImageItem {
    public abstract int getCellNumber();

    public CellItem() {
    }

    public CellItem(int viewType) {
        super(viewType);
    }

    public CellItem(int viewType, int viewId) {
        super(viewType, viewId);
    }
}
