/*
 * Image item fixed at 480 wide by 270 tall, using the caller's view type.
 */
package com.zenletor.kit.play.domain.device;

public class PortraitItem extends ImageItem {
    public PortraitItem(int viewType) {
        this.viewType = viewType;
        initSize();
    }

    private void initSize() {
        this.setHeight(270);
        this.setWidth(480);
    }
}
