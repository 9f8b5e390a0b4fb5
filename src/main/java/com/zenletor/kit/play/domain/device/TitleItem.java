/*
 * Cell item of view type 102 carrying a title, a subtitle and its own cell number. The cell number
 * defaults to 0 and is what getCellNumber returns.
 */
package com.zenletor.kit.play.domain.device;

public class TitleItem extends CellItem {
    private String title, subtitle;

    private int cellNumber;

    public TitleItem() {
        this(null, null);
    }

    public TitleItem(String title, String subtitle) {
        this(title, subtitle, 0);
    }

    public TitleItem(String title, String subtitle, int cellNumber) {
        this.viewType = 102;
        this.title = title;
        this.subtitle = subtitle;
        this.cellNumber = cellNumber;
    }

    /**
     * Repeats the three-argument setup instead of chaining to it, then records how many cells the
     * item occupies. A change to either constructor has to be made in both.
     */
    public TitleItem(String title, String subtitle, int cellNumber, int occupiedCellNumber) {
        this.viewType = 102;
        this.title = title;
        this.subtitle = subtitle;
        this.cellNumber = cellNumber;
        this.setItemOccupiedCellNumber(occupiedCellNumber);
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public int getCellNumber() {
        return cellNumber;
    }
}
