/*
 * Uses the shared grid binding of VideoContentViewHolder with the portrait layout.
 */
package com.zenletor.kit.play.ui.holder;

import com.zenletor.kit.play.R;

/**
 * 电影竖向宫格viewHolder
 */
public class PortraitVideoViewHolder extends VideoContentViewHolder {
    @Override
    protected int getLayoutId() {
        return R.layout.viewholder_video_portrait_content_base;
    }
}
