package com.zenletor.kit.play.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.melsabex.assistant.dadapter.core.FooterItem;
import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.melsabex.assistant.dadapter.core.ListItem;
import com.zenletor.kit.play.R;

/**
 * 页脚加载更多描述
 */
public class FooterLoadMoreViewHolder extends ItemViewHolder<FooterItem> {

    /**
     * The footer reports taps to the list's listener, which retries a failed page.
     */
    @Override
    protected void onViewCreated(View itemView) {
        itemView.setOnClickListener(this);
    }

    /**
     * Load type 3 is a failed page, shown as tap to retry; otherwise the footer reads as loading.
     */
    @Override
    public void bind(FooterItem item, int position, int totalCount, Object... payloads) {
        super.bind(item, position, totalCount, payloads);
        ((TextView) itemView).setText(ListItem.LOAD_TYPE_LOAD_FAIL == item.getLoadType() ? "加载失败，点击重试" : "正在加载…");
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
