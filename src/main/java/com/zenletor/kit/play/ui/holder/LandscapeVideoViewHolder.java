/*
 * Uses the shared grid binding of VideoContentViewHolder with the landscape layout.
 */
package com.zenletor.kit.play.ui.holder;

import com.zenletor.kit.play.R;

/**
 * 电影横向宫格viewHolder
 */
public class LandscapeVideoViewHolder extends VideoContentViewHolder {
    @Override
    protected int getLayoutId() {
        return R.layout.viewholder_video_landscape_content_base;
    }
}
