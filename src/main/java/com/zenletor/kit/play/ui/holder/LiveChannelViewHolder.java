/*
 * Renders a LiveChannel row with its name and a selected highlight on the root layout, inflated
 * from a layout resource. The root layout and the edit view both send clicks to one onClick, which
 * passes the clicked view on so that a listener can tell the two apart.
 */
package com.zenletor.kit.play.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.melsabex.assistant.dadapter.core.ListItem;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.domain.others.LiveChannel;

public class LiveChannelViewHolder extends ItemViewHolder {
    private TextView nameView;
    private View rootLayout;

    @Override
    protected void onViewCreated(final View view) {
        nameView = (TextView) view.findViewById(R.id.id_viewholder_live_channel_name_tv);
        rootLayout = view.findViewById(R.id.id_viewholder_live_channel_root_layout);
        rootLayout.setOnClickListener(this);
        view.findViewById(R.id.id_viewholder_live_channel_edit_cv).setOnClickListener(this);
    }

    @Override
    public void bind(ListItem item, int position, int totalCount, Object... payloads) {
        super.bind(item, position, totalCount, payloads);
        // A null item, or one that is not a LiveChannel, makes the method return without touching
        // the views, so they keep whatever they showed before.
        if (item == null || !(item instanceof LiveChannel)) return;

        final LiveChannel channel = (LiveChannel) item;
        nameView.setText(channel.getName());
        rootLayout.setSelected(channel.isSelected());
    }

    @Override
    protected View createView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.viewholder_live_channel_list;
    }

    @Override
    public void onClick(View v) {
        if (listener != null)
            listener.onItemClick(v, item, position);
    }

}
