/*
 * Pairs an inflated row view with the ItemViewHolder that made it; ItemAdapter stores it as the
 * view's tag so the holder can be found again when the view is reused.
 */
package com.melsabex.assistant.dadapter.listview;

import android.view.View;

import com.melsabex.assistant.dadapter.core.ItemHolder;
import com.melsabex.assistant.dadapter.core.ItemViewHolder;

public class ViewWrapper implements ItemHolder {

    private View view;
    private ItemViewHolder holder;

    public ViewWrapper(View view, ItemViewHolder holder) {
        this.view = view;
        this.holder = holder;
    }

    public View getView() {
        return view;
    }

    public ItemViewHolder getHolder() {
        return holder;
    }

}
