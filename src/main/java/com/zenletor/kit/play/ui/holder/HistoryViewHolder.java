/*
 * Shows one play-history row for a Video. bind writes the name and a text saying how long ago the
 * video was last updated, adds the last playback position when there is one, and loads a thumbnail
 * from the video's path. The row is split into a content layout and a middle layout that holds a
 * delete button. isSticky, getHeaderView, getHeaderHeight and getFooterView expose these two
 * layouts through the base class. Taps on either the content or the delete button go to the
 * inherited listener, with the tapped view passed along.
 */
package com.zenletor.kit.play.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.melsabex.assistant.dadapter.core.ListItem;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.domain.image.ImageLoaderHelper;
import com.zenletor.kit.play.domain.player.Video;
import com.zenletor.kit.play.util.DateFormatter;

import org.ixrotor.util.TextFormatter;

/**
 * viewholder 播放历史记录
 */
public class HistoryViewHolder extends ItemViewHolder {
    /**
     * 播放记录的内容布局
     */
    private View contentView;
    /**
     * 包含删除按钮的布局
     */
    private View middleView;
    /**
     * 该控件的说明标题名字
     */
    private TextView nameView;
    /**
     * 观看信息
     */
    private TextView percentView;
    /**
     * 单个视频文件的缩略图
     */
    private ImageView thumbnailView;

    /**
     * 该函数初始化全部的View对应的监听
     *
     * @param itemView 需要初始化的布局
     */
    @Override
    protected void onViewCreated(View itemView) {
    /*
        1.初始化列中播放记录的大布局
     */
        contentView = itemView.findViewById(R.id.id_viewholder_video_play_history_listview_content);
    /*
        2.初始化包含删除按钮的布局
     */
        middleView = itemView.findViewById(R.id.id_viewholder_video_play_history_listview_middle);
    /*
        3.初始化该控件的说明标题名字(显示本地文件的文件名称)
     */
        nameView = (TextView) itemView.findViewById(R.id.id_video_play_list_name_tv);
    /*
        4.初始化观看信息
     */
        percentView = (TextView) itemView.findViewById(R.id.id_video_play_list_percent_tv);
    /*
        5.初始化该控件的缩略图
     */
        thumbnailView = (ImageView) itemView.findViewById(R.id.id_video_play_List_image_iv);
    /*
        6.内容布局和删除按钮的点击监听
     */
        contentView.setOnClickListener(this);
        // The delete button is looked up through itemView and not kept in a field, because only
        // its click is needed.
        itemView.findViewById(R.id.id_viewholder_video_play_listview_middle_del_btn).setOnClickListener(this);
    }

    /**
     * @param item       对应显示的数据
     * @param position   当前显示数据的位置
     * @param totalCount 当前显示数据的总个数
     */
    @Override
    public void bind(ListItem item, int position, int totalCount, Object... payloadArray) {
        super.bind(item, position, totalCount, payloadArray);
        /*
        1.获取的对象不为空,并且是Video类型
         */
        if (null != item && item instanceof Video) {
            /*
                1.1 强制转换
             */
            Video entity = (Video) item;
                /*
                1.2 添加本地文件的文件名字
                 */
            nameView.setText(entity.getName());
            /**
             * 1.3 显示相关的文件提示信息
             */
            StringBuilder builder = new StringBuilder();
            // The elapsed text is computed from the update time to the current time when the row
            // is bound, so it does not refresh while the row stays on screen.
            builder.append(TextFormatter.formatElapsed(entity.getUpdateTime(), System.currentTimeMillis()));
            builder.append("观看过");//标识这部影片已经观看过
            // The second line is added only when the watched time is strictly between 0 and
            // Integer.MAX_VALUE. For example, a watched time of 0 gives just the elapsed text
            // followed by 观看过.
            if (entity.getWatchedTime() > 0 && entity.getWatchedTime() < Integer.MAX_VALUE) {
                /**
                 * 显示该文件已经播放到的时间
                 */
                builder.append("\n");
                builder.append("上次播放至:[");
                builder.append(DateFormatter.formatDuration(entity.getWatchedTime()));
                builder.append("]");
            }
        /*
            1.4 显示观看信息
         */
            percentView.setText(builder.toString());
        /*
            1.5 通过加载器加载视频的封面
         */
            ImageLoaderHelper.getInstance(BoboApplication.getInstance()).loadImage(getTag(), entity.getPath(), thumbnailView);
        }
    }

    /**
     * @return 播放记录的布局
     */
    @Override
    protected int getLayoutId() {
        return R.layout.viewholder_video_play_history_listview;
    }

    /*
    7.该布局的其余内容为空
     */
    @Override
    protected View createView() {
        return null;
    }

    @Override
    public boolean isSticky() {
        return true;
    }

    /**
     * @return 包含删除按钮的布局
     */
    @Override
    public View getHeaderView() {
        return middleView;
    }

    /**
     * @return 包含删除按钮的布局的宽度
     */
    @Override
    public int getHeaderHeight() {
        // This reports the middle layout's width, which is 0 until that view has been laid out.
        return middleView.getWidth();
    }

    /**
     * @return 播放记录的内容布局
     */
    @Override
    public View getFooterView() {
        return contentView;
    }

    /**
     *
     * @param v 对应的需要监听的view
     */
    @Override
    public void onClick(View v) {
        // Taps on both the content layout and the delete button end here. The view v tells the
        // listener which of the two was tapped.
        if (null != getListener()) {
            getListener().onItemClick(v, item, position);
        }
    }

}
