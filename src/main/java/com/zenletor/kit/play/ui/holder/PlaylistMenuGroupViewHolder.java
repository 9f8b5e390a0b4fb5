/*
 * Shows any SelectableItem as a name row that can scroll as a marquee, with the root layout
 * highlighted when the item is selected. Only the root layout is clickable, and its clicks are
 * forwarded with the bound item and position to the listener when one is set.
 */
package com.zenletor.kit.play.ui.holder;

import android.view.View;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.melsabex.assistant.dadapter.core.ListItem;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.inter.SelectableItem;
import com.zenletor.kit.play.ui.view.MarqueeTextView;

public class PlaylistMenuGroupViewHolder extends ItemViewHolder {
    private MarqueeTextView nameView;
    private View rootLayout;

    @Override
    protected void onViewCreated(final View view) {
        nameView = (MarqueeTextView) view.findViewById(R.id.id_viewholder_playlist_menu_group_channel_name_tv);
        rootLayout = view.findViewById(R.id.id_viewholder_playlist_menu_group_channel_root_layout);
        rootLayout.setOnClickListener(this);
    }

    @Override
    public void bind(ListItem item, int position, int totalCount, Object... payloads) {
        super.bind(item, position, totalCount, payloads);
        // Any SelectableItem is accepted, not only channels. Items of any other type leave the row
        // unchanged.
        if (item == null || !(item instanceof SelectableItem)) return;

        final SelectableItem channel = (SelectableItem) item;
        nameView.setText(channel.getDisplayName());
        rootLayout.setSelected(channel.isSelected());
    }

    @Override
    protected View createView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.viewholder_playlist_menu_group;
    }

    @Override
    public void onClick(View v) {
        if (listener != null)
            listener.onItemClick(v, item, position);
    }

}
