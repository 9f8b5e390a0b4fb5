/*
 * Shows a placeholder while list data loads. bind reads the item's load type: on loading it starts
 * the shimmer with a waiting text, and on failure it stops the shimmer and shows a retry text.
 * Taps on the text are sent to the holder's onClick.
 */
package com.zenletor.kit.play.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.melsabex.assistant.dadapter.core.ListItem;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.ui.view.ShimmerFrameLayout;

/**
 * 中间进行加载显示的布局文件
 */
public class PlaceholderViewHolder extends ItemViewHolder {

    private ShimmerFrameLayout shimmerLayout;
    private TextView contentView;

    @Override
    protected void onViewCreated(View itemView) {
        shimmerLayout = (ShimmerFrameLayout) itemView.findViewById(R.id.id_viewholder_placeholder_shimmer);
        contentView = (TextView) itemView.findViewById(R.id.id_viewholder_placeholder_content_tv);
        contentView.setOnClickListener(this);
    }

    /**
     * @param item       对应显示的数据
     * @param position   当前显示数据的位置
     * @param totalCount 当前显示数据的总个数
     */
    @Override
    public void bind(ListItem item, int position, int totalCount, Object... payloadArray) {
        // item is read right after this call with no null check. Load types other than fail and
        // loading leave the shimmer and text as the last binding set them.
        super.bind(item, position, totalCount, payloadArray);
        /**
         * 根据加载状态显示提示
         */
        if (ListItem.LOAD_TYPE_LOAD_FAIL == item.getLoadType()) {
            // Stopping the shimmer on failure leaves the retry text standing still.
            shimmerLayout.stopShimmer();
            contentView.setText("获取数据失败，点击重试~");
        } else if (ListItem.LOAD_TYPE_LOADING == item.getLoadType()) {
            shimmerLayout.startShimmer();
            contentView.setText("不要着急哦~正在努力加载数据...");
        }
    }

    /**
     * @return 中间布局
     */
    @Override
    protected int getLayoutId() {
        return R.layout.viewholder_placeholder;
    }

    @Override
    protected View createView() {
        return null;
    }

}
