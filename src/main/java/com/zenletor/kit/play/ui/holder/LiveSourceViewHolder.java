/*
 * Lists a LiveSource with its name and URI, plus a radio button that marks the selected source,
 * shown only for editable entries. The whole row reports both taps and long presses to the
 * holder's listener, together with the bound item and position.
 */
package com.zenletor.kit.play.ui.holder;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.melsabex.assistant.dadapter.core.ListItem;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.domain.others.LiveSource;

public class LiveSourceViewHolder extends ItemViewHolder {
    private TextView nameView;
    private TextView uriView;
    private RadioButton checkedView;

    @Override
    protected void onViewCreated(final View view) {
        nameView = (TextView) view.findViewById(R.id.id_viewholder_live_source_name_tv);
        uriView = (TextView) view.findViewById(R.id.id_viewholder_live_source_uri_tv);
        checkedView = (RadioButton) view.findViewById(R.id.id_viewholder_live_source_checked_rb);

        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    @Override
    public void bind(ListItem item, int position, int totalCount, Object... payloads) {
        super.bind(item, position, totalCount, payloads);
        if (item == null || !(item instanceof LiveSource)) return;

        LiveSource source = (LiveSource) item;
        nameView.setText(source.getName());
        uriView.setText(source.getUri());

        // A non-editable source hides the radio button with GONE, so it takes no space. An
        // editable source shows it, checked only when its status equals STATUS_SELECTED.
        if (source.isEditable()) {
            checkedView.setVisibility(View.VISIBLE);
            checkedView.setChecked(LiveSource.STATUS_SELECTED == source.getStatus());
        } else {
            checkedView.setVisibility(View.GONE);
        }
    }

    @Override
    protected View createView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.viewholder_live_source_list;
    }

    @Override
    public void onClick(View v) {
        if (listener != null)
            listener.onItemClick(v, item, position);
    }

    @Override
    public boolean onLongClick(View v) {
        // With no listener set, returning false reports the long press as not consumed. Otherwise
        // the listener's own return value decides.
        return (null != listener) ? listener.onItemLongClick(v, item, position) : false;
    }

}
