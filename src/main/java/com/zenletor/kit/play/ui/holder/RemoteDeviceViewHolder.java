/*
 * Lists a ContentItem by its toString text in one clickable TextView, whose clicks go to this
 * holder as the listener.
 */
package com.zenletor.kit.play.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.domain.device.ContentItem;

public class RemoteDeviceViewHolder extends ItemViewHolder<ContentItem> {
    private TextView nameView;

    @Override
    protected void onViewCreated(final View view) {
        nameView = (TextView) view.findViewById(R.id.id_viewholder_remote_device_name_tv);
        nameView.setOnClickListener(this);
    }

    @Override
    public void bind(ContentItem item, int position, int totalCount, Object... payloads) {
        super.bind(item, position, totalCount, payloads);
        // The row shows whatever ContentItem.toString returns, so changing that method changes
        // this row. The item must be non-null here.
        nameView.setText(item.toString());
    }

    @Override
    protected View createView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.viewholder_ps_remote_device_list;
    }
}
