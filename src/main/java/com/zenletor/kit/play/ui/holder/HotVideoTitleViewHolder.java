/*
 * Shows a two-part title row from a TitleItem. Only the right-hand text is wired to report taps
 * through the holder's onClick.
 */
package com.zenletor.kit.play.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.domain.device.TitleItem;

/**
 * 热门电影的title布局
 */
public class HotVideoTitleViewHolder extends ItemViewHolder<TitleItem> {
    private TextView leftView;
    private TextView rightView;

    @Override
    protected void onViewCreated(View itemView) {
        leftView = (TextView) itemView.findViewById(R.id.id_viewholder_homepage_hotvideo_title_left_tv);
        rightView = (TextView) itemView.findViewById(R.id.id_viewholder_homepage_hotvideo_title_right_tv);
        rightView.setOnClickListener(this);
    }

    @Override
    public void bind(TitleItem item, int position, int totalCount, Object... payloadArray) {
        super.bind(item, position, totalCount, payloadArray);
        /**
         * 加载显示的数据
         */
        String leftText = "";
        String rightText = "";
        // A null item leaves both texts empty, rather than keeping a recycled row's old titles.
        if (null != item) {
            leftText = item.getTitle();
            rightText = item.getSubtitle();
        }
        leftView.setText(leftText);
        rightView.setText(rightText);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.viewholder_homepage_hotvideo_title;
    }

    @Override
    protected View createView() {
        return null;
    }
}
