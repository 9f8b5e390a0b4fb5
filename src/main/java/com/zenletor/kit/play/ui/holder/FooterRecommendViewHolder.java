/*
 * Footer row for online recommendations, with no bind of its own. It only makes one child view
 * report taps to the onClick this holder inherits from ItemViewHolder.
 */
package com.zenletor.kit.play.ui.holder;

import android.view.View;

import com.melsabex.assistant.dadapter.core.FooterItem;
import com.melsabex.assistant.dadapter.core.ItemViewHolder;

import com.zenletor.kit.play.R;

/**
 * 页脚在线推荐
 *
 */
public class FooterRecommendViewHolder extends ItemViewHolder<FooterItem> {
    /**
     * 只需要添加一个点击监听事件
     */
    @Override
    protected void onViewCreated(View itemView) {
        // Only this child forwards clicks to the holder.
        itemView.findViewById(R.id.id_viewholder_footer_online_recommend).setOnClickListener(this);
    }

    @Override
    protected View createView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.viewholder_footer_online_recommend;
    }
}
