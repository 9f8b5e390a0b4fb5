/*
 * Shows a checkable header row for a TreeNode. onViewCreated finds the CheckedTextView and sends
 * its clicks to this holder. bind copies the node's label and selected state into it. onClick
 * flips the check mark and then reports the tap to the inherited listener, along with the
 * inherited item and position.
 */
package com.zenletor.kit.play.ui.holder;

import android.view.View;
import android.widget.CheckedTextView;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.melsabex.assistant.dadapter.core.ListItem;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.domain.device.TreeNode;

import org.ixrotor.util.Logger;

/**
 * 顶层视频类型的监听显示布局
 */
public class AutoHeaderViewHolder extends ItemViewHolder {
    private CheckedTextView headerView;

    @Override
    protected void onViewCreated(View itemView) {
        headerView = (CheckedTextView) itemView.findViewById(R.id.bshelf_ibaf_rv_header_tv);
        headerView.setOnClickListener(this);
    }

    @Override
    public void bind(ListItem item, int position, int totalCount, Object... payloadArray) {
        super.bind(item, position, totalCount);
        if (null != item && item instanceof TreeNode) {
            TreeNode entity = (TreeNode) item;
            headerView.setText(entity.getLabel());
            // The checked state is rebuilt from the node on each bind, so a recycled row does not
            // keep the previous node's check mark.
            headerView.setChecked(entity.isSelected());
        }
        Logger.print("payloads=" + payloadArray);
    }

    /**
     * @return 头部布局
     */
    @Override
    protected int getLayoutId() {
        return R.layout.viewholder_import_video_auto_list_head;
    }

    /**
     * @return 该布局中间为空,不需要继承
     */
    @Override
    protected View createView() {
        return null;
    }

    /**
     * @param v 对应的需要监听的view
     */
    @Override
    public void onClick(View v) {
        if (headerView == v) {
            // The toggle happens only on the view before the listener runs. The node's selected
            // flag is not changed here, so the next bind resets the view to whatever the node then
            // holds.
            headerView.toggle();
            if (null != listener) {
                listener.onItemClick(v, item, position);
            }
        }
    }

}
