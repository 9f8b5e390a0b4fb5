/*
 * Home-page quick-entry row with no bind of its own. Only the video entry view is wired, so taps
 * on it go to the holder's onClick.
 */
package com.zenletor.kit.play.ui.holder;

import android.view.View;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.melsabex.assistant.dadapter.core.ListItem;
import com.zenletor.kit.play.R;

/**
 * 首页快速入口
 */
public class QuickEntryViewHolder extends ItemViewHolder<ListItem> {

    @Override
    protected void onViewCreated(View itemView) {
        //视频入口的点击监听
        itemView.findViewById(R.id.id_viewholder_homepage_quick_entry_video_tv).setOnClickListener(this);
    }

    /**
     * @return 快速进入的布局
     */
    @Override
    protected int getLayoutId() {
        return R.layout.viewholder_homepage_quick_entry;
    }

    @Override
    protected View createView() {
        return null;
    }
}
