/*
 * Base image list item that holds a media entity plus a width and height, and defaults to view
 * type 1. It also offers a static helper that builds paths tagged with a size.
 */
package com.zenletor.kit.play.domain.device;

import android.text.TextUtils;

import com.melsabex.assistant.dadapter.core.ListItem;
import com.zenletor.kit.play.domain.entity.MediaItem;

public class ImageItem extends ListItem {
    private MediaItem entity;

    private int width, height;

    public ImageItem() {
        viewType = 1;
    }

    public ImageItem(int viewType) {
        this.viewType = viewType;
    }

    public ImageItem(int viewType, int viewId) {
        this.viewType = viewType;
        this.viewId = viewId;
    }

    /**
     * Inserts _width_height before the last dot, so "a/b.jpg" with 100 and 200 becomes
     * "a/b_100_200.jpg". A null or empty path comes back unchanged, and so does a path with no
     * dot.
     */
    public static String addDimensionSuffix(String path, int width, int height) {
        if (!TextUtils.isEmpty(path)) {
            final int index = path.lastIndexOf(".");
            if (-1 != index) {
                path = path.substring(0, index) + "_" + width + "_" + height + path.substring(index);
            }
        }
        return path;
    }

    public void setEntity(MediaItem entity) {
        this.entity = entity;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public MediaItem getEntity() {
        return entity;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
