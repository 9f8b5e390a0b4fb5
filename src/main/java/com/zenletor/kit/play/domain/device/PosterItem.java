/*
 * Cell item fixed at 480 by 270 that reports cell number 0. The three-argument form also records
 * how many cells the item occupies.
 */
package com.zenletor.kit.play.domain.device;

public class PosterItem extends CellItem {
    public PosterItem() {
        this(1);
    }

    public PosterItem(int viewType) {
        super(viewType);
        initSize();
    }

    public PosterItem(int viewType, int viewId, int occupiedCellNumber) {
        super(viewType, viewId);
        this.setItemOccupiedCellNumber(occupiedCellNumber);
        initSize();
    }

    private void initSize() {
        this.setHeight(270);
        this.setWidth(480);
    }

    @Override
    public int getCellNumber() {
        return 0;
    }
}
