/*
 * Renders one folder entry of the automatic video import list from a TreeNode. bind shows the
 * node's description as the name and its formatted length as the size, and loads a cover image
 * using the node's label as the source and getTag() as the tag. The root layout forwards taps and
 * long presses to the inherited listener. onViewCreated has to run before bind, because bind uses
 * the view fields it sets without any null check.
 */
package com.zenletor.kit.play.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.melsabex.assistant.dadapter.core.ListItem;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.domain.image.ImageLoaderHelper;
import com.zenletor.kit.play.domain.device.TreeNode;

import org.ixrotor.util.TextFormatter;

/**
 * 文件夹/文件列表viewholder
 * 这里的item需要自己定义,自己进行监听
 */
public class AutoVideoViewHolder extends ItemViewHolder {

    /**
     * 背景布局
     */
    private LinearLayout rootLayout;
    /**
     * 文件夹入口的名字
     */
    private TextView nameView;
    /**
     * 文件夹入口的内容大小
     */
    private TextView sizeView;
    /**
     * 相关的图片显示
     */
    private ImageView imageView;

    @Override
    protected void onViewCreated(View itemView) {
        /*
        1.文件夹入口的名字
         */
        nameView = (TextView) itemView.findViewById(R.id.id_viewholder_import_auto_video_vn_tv);
        /*
        2.文件夹相关的内容大小
         */
        sizeView = (TextView) itemView.findViewById(R.id.id_viewholder_import_auto_video_vs_tv);
        /*
        3.相关图片的显示
         */
        imageView = (ImageView) itemView.findViewById(R.id.id_viewholder_import_auto_video_image_iv);
        /*
        3.1、文件夹入口的背景布局
         */
        rootLayout = (LinearLayout) itemView.findViewById(R.id.id_viewholder_import_video_auto_root_ll);
        /*
        4.点击/长按监听
         */
        rootLayout.setOnClickListener(this);
        // The holder serves as both the click and the long-click listener. This registration is
        // what lets onLongClick receive presses.
        rootLayout.setOnLongClickListener(this);
    }

    /**
     * 将文件夹入口属性显示出来
     * @param item       对应显示的数据
     * @param position   当前显示数据的位置
     * @param totalCount 当前显示数据的总个数
     */
    @Override
    public void bind(ListItem item, int position, int totalCount, Object... payloadArray) {
        super.bind(item, position, totalCount, payloadArray);
        // Any item that is not a TreeNode leaves the views showing whatever the previous binding
        // put in them. Note that the image source is the label, not the description shown as the
        // name.
        if (null != item && item instanceof TreeNode) {
            TreeNode entity = (TreeNode) item;
            /*
            1.设置文件夹名字
             */
            nameView.setText(entity.getDescription());
            /*
            2.设置文件夹相关的内容大小
             */
            sizeView.setText(TextFormatter.format(entity.getLength()));
            /*
            3.加载封面图片
             */
            ImageLoaderHelper.getInstance(BoboApplication.getInstance()).loadImage(getTag(), entity.getLabel(), imageView);
        }
    }

    /**
     * @return 文件夹的布局文件
     */
    @Override
    protected int getLayoutId() {
        return R.layout.viewholder_import_video_auto_list_content;
    }

    /*
    5、该布局的其余内容为空
     */
    @Override
    protected View createView() {
        return null;
    }

    /**
     * @param v 对应的需要监听的view(触屏监听)
     */
    @Override
    public void onClick(View v) {
        // Taps are reported only when they come from the root layout and a listener is set. Clicks
        // from any other view are ignored.
        if (rootLayout == v && null != getListener()) {
            getListener().onItemClick(v, item, position);
        }
    }
    /**
     * @param v 对应的需要监听的view(长按监听)
     */
    @Override
    public boolean onLongClick(View v) {
        // Returning the listener's answer lets it decide whether the long press is consumed. With
        // no listener, false is returned, so the press is not consumed.
        if (null != listener) {
            return listener.onItemLongClick(v, item, position);
        }
        return false;
    }
}
