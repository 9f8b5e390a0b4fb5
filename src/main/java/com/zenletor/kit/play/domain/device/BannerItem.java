/*
 * Image list item with a fixed size of 260 wide by 360 tall; the no-argument form uses view type
 * 2.
 */
package com.zenletor.kit.play.domain.device;

public class BannerItem extends ImageItem {
    public BannerItem() {
        this(2);
    }

    public BannerItem(int viewType) {
        this.viewType = viewType;
        initSize();
    }

    private void initSize() {
        this.setHeight(360);
        this.setWidth(260);
    }
}
