package com.zenletor.kit.play.ui.holder;

import android.view.View;

import com.melsabex.assistant.dadapter.core.FooterItem;
import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.zenletor.kit.play.R;

/**
 * 页脚加载更多描述
 */
public class FooterLoadMoreViewHolder extends ItemViewHolder<FooterItem> {

    /**
     * No views or listeners are set up here; subclasses override this to add clicks.
     */
    @Override
    protected void onViewCreated(View itemView) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.viewholder_footer_load_more;
    }

    @Override
    protected View createView() {
        return null;
    }

}
