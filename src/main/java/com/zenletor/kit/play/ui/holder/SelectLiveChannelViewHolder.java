/*
 * Shows only a LiveChannel's name in a picker row, without the selected highlight or the edit
 * control of the channel list holder. Clicks on the root view reach onClick, which forwards them
 * with the bound item and position to the listener if one is set.
 */
package com.zenletor.kit.play.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.melsabex.assistant.dadapter.core.ListItem;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.domain.others.LiveChannel;

public class SelectLiveChannelViewHolder extends ItemViewHolder {
    private TextView nameView;

    @Override
    protected void onViewCreated(final View view) {
        nameView = (TextView) view.findViewById(R.id.id_viewholder_select_live_channel_name_tv);
        view.findViewById(R.id.id_viewholder_select_live_channel_root_view).setOnClickListener(this);
    }

    @Override
    public void bind(ListItem item, int position, int totalCount, Object... payloads) {
        super.bind(item, position, totalCount, payloads);
        // A null item, or one that is not a LiveChannel, returns early and leaves the shown name
        // unchanged.
        if (item == null || !(item instanceof LiveChannel)) return;

        LiveChannel channel = (LiveChannel) item;
        nameView.setText(channel.getName());
    }

    @Override
    protected View createView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.viewholder_select_live_channel;
    }

    @Override
    public void onClick(View v) {
        // When no listener has been registered, the click is dropped instead of calling through a
        // null reference.
        if (listener != null)
            listener.onItemClick(v, item, position);
    }
}
