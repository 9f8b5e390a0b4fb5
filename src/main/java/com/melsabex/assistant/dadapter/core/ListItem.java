/*
 * Data record behind each list row: view type, id, section id, flags for click, visibility and
 * selection, how many grid cells it spans, and a load state with text. Items can also form a tree,
 * where a group item holds sub-items and each sub-item points back through parentItem. Both
 * constructors set the same defaults and differ only in the view type.
 */
package com.melsabex.assistant.dadapter.core;

import java.util.ArrayList;
import java.util.List;

public class ListItem {

    /**
     * Reserved view types for header, footer and placeholder rows; FooterItem uses
     * VIEW_TYPE_FOOTER.
     */
    public final static int VIEW_TYPE_HEADER = 28768451;
    public final static int VIEW_TYPE_FOOTER = 28768452;
    public final static int VIEW_TYPE_PLACEHOLDER = 28768453;
    /**
     * Values for loadType; new items start as LOAD_TYPE_LOADING.
     */
    public final static int LOAD_TYPE_LOADING = 1;
    public final static int LOAD_TYPE_LOADED = 2;
    public final static int LOAD_TYPE_LOAD_FAIL = 3;

    protected int viewType;

    protected boolean isClickable;

    protected long viewId;

    //如果是section，它代表sectionId; 默认是 -1
    protected long viewSectionId;

    protected boolean isVisible;

    protected boolean isSelected;

    /**
     * Number of cells the row spans, 1 by default.
     */
    protected int itemOccupiedCellNumber = 1;

    protected int loadType = LOAD_TYPE_LOADING;

    protected String loadText;

    public ListItem() {
        // Defaults: view type 0, no id (-1), not a section (-1), clickable, visible and not
        // selected.
        this.viewType = 0;
        this.viewId = -1;
        this.isClickable = true;
        this.viewSectionId = -1;
        this.isVisible = true;
        this.isSelected = false;
    }

    public ListItem(int viewType) {
        this.viewType = viewType;
        this.viewId = -1;
        this.isClickable = true;
        this.viewSectionId = -1;
        this.isVisible = true;
        this.isSelected = false;
    }

    /* group schema*/

    protected boolean isGroupItem;
    protected ListItem parentItem;
    protected HeaderInfo header;
    protected List<ListItem> subItem;

    public void addSubItem(ListItem subItem) {
        // The list is created even when the argument is null, but only a non-null child marks this
        // item as a group and gets its parent set.
        if (this.subItem == null) {
            this.subItem = new ArrayList<>();
        }
        if (subItem != null) {
            isGroupItem = true;
            subItem.setParentItem(this);
            this.subItem.add(subItem);
        }
    }

    public HeaderInfo getHeader() {
        return header;
    }

    public int getItemOccupiedCellNumber() {
        return itemOccupiedCellNumber;
    }

    public String getLoadText() {
        return loadText;
    }

    public int getLoadType() {
        return loadType;
    }

    public ListItem getParentItem() {
        return parentItem;
    }

    public List<ListItem> getSubItem() {
        return subItem;
    }

    public boolean hasSubItem() {
        if (subItem == null) return false;
        // False for both a missing and an empty list.
        return subItem.size() >= 1;
    }

    public long getViewId() {
        return viewId;
    }

    public long getViewSectionId() {
        return viewSectionId;
    }

    public int getViewType() {
        return viewType;
    }

    public boolean isClickable() {
        return isClickable;
    }

    public boolean isGroupItem() {
        return isGroupItem;
    }

    public boolean isSection() {
        // Any id from 0 up marks a section, so the default -1 does not.
        return viewSectionId >= 0;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setClickable(boolean clickable) {
        isClickable = clickable;
    }

    public void setGroupItem(boolean groupItem) {
        isGroupItem = groupItem;
    }

    public ListItem setHeader(HeaderInfo header) {
        this.header = header;
        // Returns this so calls can be chained.
        return this;
    }

    public void setItemOccupiedCellNumber(int itemOccupiedCellNumber) {
        this.itemOccupiedCellNumber = itemOccupiedCellNumber;
    }

    public void setLoadText(String loadText) {
        this.loadText = loadText;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public void setParentItem(ListItem parentItem) {
        this.parentItem = parentItem;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSubItem(List<ListItem> subItems) {
        // A null or empty list leaves the current sub-items and group flag as they are; otherwise
        // the given list itself is kept and each child's parent is set.
        if (subItems != null && subItems.size() > 0) {
            this.subItem = subItems;
            isGroupItem = true;

            for (ListItem item : subItems) {
                item.setParentItem(this);
            }
        }
    }

    public void setViewId(long viewId) {
        this.viewId = viewId;
    }

    public void setViewSectionId(long viewSectionId) {
        this.viewSectionId = viewSectionId;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
