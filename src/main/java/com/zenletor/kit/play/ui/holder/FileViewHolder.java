/*
 * Binds a MediaItem file row: its icon resource, its name and a TextFormatter rendering of its
 * length. A tap anywhere on the row is reported to the inherited listener.
 */
package com.zenletor.kit.play.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.melsabex.assistant.dadapter.core.ListItem;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.domain.device.MediaItem;

import org.ixrotor.util.TextFormatter;

/**
 * 文件夹/文件列表viewholder
 */
public class FileViewHolder extends ItemViewHolder {

    private ImageView iconView;
    private TextView nameView;
    private TextView extraView;

    @Override
    protected void onViewCreated(View itemView) {
        //文件图标
        iconView = (ImageView) itemView.findViewById(R.id.bshelf_ibmf_rv_file_icon_iv);
        //文件名字
        nameView = (TextView) itemView.findViewById(R.id.bshelf_ibmf_rv_file_name_tv);
        //额外的描写
        extraView = (TextView) itemView.findViewById(R.id.bshelf_ibmf_rv_file_extra_tv);
        // The whole row, not a child view, is the click target, so onClick does not need to check
        // which view was tapped.
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(ListItem item, int position, int totalCount, Object... payloadArray) {
        super.bind(item, position, totalCount, payloadArray);
        // Items that are not a MediaItem are skipped, which leaves the previous row's content in
        // place.
        if (null != item && item instanceof MediaItem) {
            MediaItem entity = (MediaItem) item;
            iconView.setImageResource(entity.iconRes);

            nameView.setText(entity.name);
            extraView.setText(TextFormatter.format(entity.length));
        }
    }

    @Override
    protected View createView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.viewholder_import_video_manual_list_file;
    }

    @Override
    public void onClick(View v) {
        if (null != listener) {
            // This reports the item and position held by the holder, whatever view v is. With no
            // listener set, the tap is dropped.
            listener.onItemClick(v, item, position);
        }
    }

}
