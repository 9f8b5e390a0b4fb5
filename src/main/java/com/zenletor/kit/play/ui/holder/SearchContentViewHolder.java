/*
 * Shows a SearchKeyItem's label in a single row. The root view, not only the text, receives clicks
 * and sends them to this holder as its listener.
 */
package com.zenletor.kit.play.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.domain.device.SearchKeyItem;

public class SearchContentViewHolder extends ItemViewHolder<SearchKeyItem> {
    private TextView displayView;

    @Override
    protected void onViewCreated(final View view) {
        displayView = (TextView) view.findViewById(R.id.id_viewholder_search_content_display_tv);
        view.findViewById(R.id.id_viewholder_search_content_root).setOnClickListener(this);
    }

    @Override
    public void bind(SearchKeyItem item, int position, int totalCount, Object... payloads) {
        super.bind(item, position, totalCount, payloads);
        // The item must be non-null, since this method has no null or type check like the list
        // item holders have.
        displayView.setText(item.getLabel());
    }

    @Override
    protected View createView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.viewholder_search_content;
    }
}
