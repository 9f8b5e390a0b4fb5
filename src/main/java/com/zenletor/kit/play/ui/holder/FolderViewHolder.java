/*
 * Binds a MediaItem folder row: its icon resource, its name, and its child count followed by the
 * suffix 个文件. Taps on the whole row are forwarded to the inherited listener.
 */
package com.zenletor.kit.play.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.melsabex.assistant.dadapter.core.ListItem;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.domain.device.MediaItem;

/**
 * 文件夹/文件列表viewholder
 */
public class FolderViewHolder extends ItemViewHolder {

    /**
     * 文件夹名字
     */
    private TextView nameView;
    /**
     * Shows how many files the folder holds, taken from the item's childCount.
     */
    private TextView extraView;
    /**
     * 文件夹图标
     */
    private ImageView iconView;

    @Override
    protected void onViewCreated(View itemView) {
        //获取文件夹名字
        nameView = (TextView) itemView.findViewById(R.id.bshelf_ibmf_rv_folder_name_tv);
        //获取文件夹额外信息
        extraView = (TextView) itemView.findViewById(R.id.bshelf_ibmf_rv_folder_extra_tv);
        //获取文件夹图标
        iconView = (ImageView) itemView.findViewById(R.id.id_viewholder_import_video_manual_foler_iv);
        //设置itemView的监听
        itemView.setOnClickListener(this);
    }

    /**
     * @param item       对应显示的数据
     * @param position   当前显示数据的位置
     * @param totalCount 当前显示数据的总个数
     */
    @Override
    public void bind(ListItem item, int position, int totalCount, Object... payloadArray) {
        super.bind(item, position, totalCount, payloadArray);
        // Items that are not a MediaItem leave all three views untouched.
        if (null != item && item instanceof MediaItem) {
            MediaItem entity = (MediaItem) item;
            iconView.setImageResource(entity.iconRes);

            nameView.setText(entity.name);
            // The count is joined to the suffix by string concatenation. A childCount of 3 shows
            // 3个文件, and 0 shows 0个文件.
            extraView.setText(entity.childCount + "个文件");
        }
    }

    @Override
    protected View createView() {
        return null;
    }

    /**
     * @return 文件夹的布局文件
     */
    @Override
    protected int getLayoutId() {
        return R.layout.viewholder_import_video_manual_list_folder;
    }

    /**
     * @param v 对应的需要监听的view
     */
    @Override
    public void onClick(View v) {
        // Without a listener the tap is dropped, because the holder does nothing else with it.
        if (null != listener) {
            listener.onItemClick(v, item, position);
        }
    }

}
