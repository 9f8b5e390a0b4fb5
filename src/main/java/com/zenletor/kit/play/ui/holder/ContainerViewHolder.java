package com.zenletor.kit.play.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.zenletor.kit.play.domain.device.NativeAdItem;

/**
 * 承载外部提供的视图的容器
 */
public class ContainerViewHolder extends ItemViewHolder<NativeAdItem> {
    /**
     * 容器布局
     */
    FrameLayout container;

    /**
     * 布局由代码创建,这里不需要初始化
     *
     * @param itemView
     */
    @Override
    protected void onViewCreated(View itemView) {}

    /**
     * 显示item数据的函数
     *
     * @param item       对应显示的数据
     * @param position   当前显示数据的位置
     * @param totalCount 当前显示数据的总个数
     */
    @Override
    public void bind(NativeAdItem item, int position, int totalCount, Object... payloadArray) {
        super.bind(item, position, totalCount, payloadArray);
        // The item's width and height replace the WRAP_CONTENT params set in createView.
        container.getLayoutParams().height = item.height;
        container.getLayoutParams().width = item.width;
        /*
         * 清空之前的内容
         */
        container.removeAllViews();
        // A view still held by the container of another row leaves it first.
        if (item.adView.getParent() != null) {
            ((ViewGroup) item.adView.getParent()).removeView(item.adView);
        }
        /*
         * 添加新的视图到容器
         */
        container.addView(item.adView);
    }

    @Override
    protected int getLayoutId() {
        // -1 means there is no layout resource, and the view is built in createView.
        return -1;
    }

    /**
     * 创建容器布局
     *
     * @return 新建的FrameLayout
     */
    @Override
    protected View createView() {
        // container is assigned only here, so bind depends on createView having run.
        container = new FrameLayout(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);
        return container;
    }
}
