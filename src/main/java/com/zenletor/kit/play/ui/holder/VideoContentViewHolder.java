/*
 * Base for the portrait and landscape grid cells, whose subclasses supply only the layout. This
 * class fills the cover, label, title and description from the properties of the ImageItem's
 * MediaItem. Before loading, the cover URL gets the item's width and height added as a suffix, and
 * ImageLoaderHelper then loads it rounded with a fade. Tapping the root layout opens the entity's
 * playUrl in WebActivity.
 */
package com.zenletor.kit.play.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.domain.entity.MediaItem;
import com.zenletor.kit.play.domain.entity.iqiyi.IqiyiAlbum;
import com.zenletor.kit.play.domain.image.ImageLoaderHelper;
import com.zenletor.kit.play.domain.device.ImageItem;
import com.zenletor.kit.play.domain.device.PosterItem;
import com.zenletor.kit.play.ui.activity.main.WebActivity;

/**
 * 竖向以及横向的Item的宫格显示
 */
public abstract class VideoContentViewHolder extends ItemViewHolder<ImageItem> {
    private ImageView coverView;
    private TextView labelView;
    private TextView titleView;
    private TextView descView;

    @Override
    protected void onViewCreated(View itemView) {
        /*
        1.获取首页Item推荐的封面
         */
        coverView = (ImageView) itemView.findViewById(R.id.id_viewholder_video_content_base_cover_iv);
        /*
        2.获取首页Item推荐的封面(评分)
         */
        labelView = (TextView) itemView.findViewById(R.id.id_viewholder_video_content_base_cover_label_tv);
        /*
        3.获取首页Item推荐的标题
         */
        titleView = (TextView) itemView.findViewById(R.id.id_viewholder_video_content_base_title_tv);
        /*
        4.获取首页Item推荐的描述
         */
        descView = (TextView) itemView.findViewById(R.id.id_viewholder_video_content_base_des_tv);
        /*
        5.添加根布局的点击监听
         */
        itemView.findViewById(R.id.id_viewholder_video_content_base_root_layout).setOnClickListener(this);
    }

    /**
     * @param item       对应显示Item对象
     * @param position   对应Item的位置
     * @param totalCount 显示item的总个数
     */
    @Override
    public void bind(ImageItem item, int position, int totalCount, Object... payloadArray) {
        super.bind(item, position, totalCount, payloadArray);
        /*
        0.开始加载数据
         */
        String coverUrl = null;
        String labelText = "";
        String titleText = "";
        String descText = "";
        // When the entity is null, the cover URL stays null and all texts stay empty, so a
        // recycled cell is cleared instead of showing stale data.
        MediaItem entity = item.getEntity();
        if (entity != null) {
            // picUrl is sized to this item's width and height through PosterItem.addDimensionSuffix.
            coverUrl = PosterItem.addDimensionSuffix(entity.getProperty("picUrl", ""), item.getWidth(), item.getHeight());
            // If categoryId is neither the variety id nor the entertainment id, the label shows
            // the score property; otherwise it shows subTitle. A missing categoryId defaults to
            // -1, so it shows the score.
            labelText = entity.getProperty(IqiyiAlbum.CATEGORY_ID_VARIETY != entity.getProperty("categoryId", -1) && IqiyiAlbum.CATEGORY_ID_ENTERTAINMENT != entity.getProperty("categoryId", -1) ? "score" : "subTitle", "");
            titleText = entity.getProperty("albumName", "");
            descText = entity.getProperty("desc", "");
        }
    /*
        1.加载封面的数据
     */
        ImageLoaderHelper.getInstance(context).loadRoundedFade(getTag(), coverUrl, coverView);
    /*
        2.加载封面评分
     */
        labelView.setText(labelText);
    /*
        3.加载标题
     */
        titleView.setText(titleText);
    /*
        4.加载描写的大概内容
     */
        descView.setText(descText);
    }

    /*
    6、该布局的其余内容为空
     */
    @Override
    protected View createView() {
        return null;
    }

    /**
     * @param v 对应触屏点击View
     */
    @Override
    public void onClick(View v) {
        /*
        1.点击根布局时打开播放地址
         */
        if (R.id.id_viewholder_video_content_base_root_layout == v.getId()) {
            // The entity is read again at click time, so the URL comes from the most recently
            // bound item.
            MediaItem entity = item.getEntity();
            if (entity != null) {
                WebActivity.start(false, entity.getProperty("playUrl", ""));
            }
        }
        // The base onClick still runs after the page is opened. It also runs for clicks from any
        // other view.
        super.onClick(v);
    }
}
