/*
 * Pairs a RecyclerView item view with the ItemViewHolder that binds it, so adapter and touch code
 * reach the binding holder through getHolder.
 */
package com.melsabex.assistant.dadapter.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melsabex.assistant.dadapter.core.ItemHolder;
import com.melsabex.assistant.dadapter.core.ItemViewHolder;

/**
 * A RecyclerView holder around an ItemViewHolder.
 */
public class TRecyclerViewHolder extends RecyclerView.ViewHolder implements ItemHolder {

    /**
     * Fixed at construction; ItemAdapter.onBindViewHolder binds each item through it.
     */
    private final ItemViewHolder holder;

    public TRecyclerViewHolder(View itemView, ItemViewHolder holder) {
        super(itemView);
        this.holder = holder;
    }

    public ItemViewHolder getHolder() {
        return holder;
    }
}
