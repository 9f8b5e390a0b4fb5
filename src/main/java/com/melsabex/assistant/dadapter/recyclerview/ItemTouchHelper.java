/*
 * Wraps the support ItemTouchHelper so that it keeps its SwipeItemCallback and the recycler it was
 * attached to, both of which resetSwipedItem needs to close an open row. attach must come before
 * resetSwipedItem, since the reset uses the stored recycler.
 */
package com.melsabex.assistant.dadapter.recyclerview;

import android.support.v7.widget.RecyclerView;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;

/**
 * Drags and swipes the rows of a recycler as its SwipeItemCallback says.
 */
public class ItemTouchHelper extends android.support.v7.widget.helper.ItemTouchHelper {

    private final SwipeItemCallback callback;
    private RecyclerView recyclerView;

    public ItemTouchHelper(SwipeItemCallback callback) {
        super(callback);
        this.callback = callback;
    }

    public void attach(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        attachToRecyclerView(recyclerView);
    }

    /**
     * Closes the row whose menu a swipe revealed.
     */
    public void resetSwipedItem(boolean animate) {
        RecyclerView.ViewHolder swiped = callback.swipedHolder;
        if (swiped == null) {
            return;
        }
        // Cleared before the row is closed, so a second call finds nothing and returns at once.
        callback.swipedHolder = null;
        // The cast holds because SwipeItemCallback only lets TRecyclerViewHolder rows swipe.
        ItemViewHolder holder = ((TRecyclerViewHolder) swiped).getHolder();
        if (animate) {
            holder.getFooterView().animate().translationX(0);
        } else {
            holder.getFooterView().setTranslationX(0);
        }
        // clearView lets the callback reset the row's touch state, and the change notice rebinds
        // the row at its adapter position so it draws closed.
        callback.clearView(recyclerView, swiped);
        recyclerView.getAdapter().notifyItemChanged(swiped.getAdapterPosition());
    }
}
