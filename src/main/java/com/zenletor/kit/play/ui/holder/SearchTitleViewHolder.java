/*
 * Renders a search section heading from a TextItem, with its text on the left and its detail on
 * the right. Only the right-hand view is given this holder as its click listener, so the left text
 * gets no listener here.
 */
package com.zenletor.kit.play.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.domain.device.TextItem;

public class SearchTitleViewHolder extends ItemViewHolder<TextItem> {
    private TextView leftView;
    private TextView rightView;

    @Override
    protected void onViewCreated(final View view) {
        leftView = (TextView) view.findViewById(R.id.id_viewholder_search_title_left_tv);
        rightView = (TextView) view.findViewById(R.id.id_viewholder_search_title_right_tv);
        rightView.setOnClickListener(this);
    }

    @Override
    public void bind(TextItem item, int position, int totalCount, Object... payloads) {
        super.bind(item, position, totalCount, payloads);
        leftView.setText(item.getText());
        // getDetail feeds the clickable right-hand view. The item must be non-null.
        rightView.setText(item.getDetail());
    }

    @Override
    protected View createView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.viewholder_search_title;
    }

}
