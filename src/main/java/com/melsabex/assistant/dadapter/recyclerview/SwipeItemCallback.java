/*
 * Allows only a left swipe, and only for sticky rows; nothing can be dragged. While a sticky row
 * is swiped, onChildDraw moves just its footer view, no further left than the header height,
 * instead of the whole row. onSwiped records the holder so ItemTouchHelper.resetSwipedItem can
 * slide it back later.
 */
package com.melsabex.assistant.dadapter.recyclerview;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;

/**
 * Rows whose holder is sticky swipe left to reveal their menu: the holder's footer view (the
 * content) slides over by the header's width (the menu), and stays open until reset.
 */
public class SwipeItemCallback extends android.support.v7.widget.helper.ItemTouchHelper.Callback {

    /**
     * Package-private so ItemTouchHelper can read and clear it; it holds one holder at most, and a
     * later swipe replaces it.
     */
    RecyclerView.ViewHolder swipedHolder;

    private static ItemViewHolder itemHolder(RecyclerView.ViewHolder viewHolder) {
        // Null for other holder types, which then get no swipe and the default drawing.
        return viewHolder instanceof TRecyclerViewHolder ? ((TRecyclerViewHolder) viewHolder).getHolder() : null;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        ItemViewHolder holder = itemHolder(viewHolder);
        // No drag directions; LEFT only when the holder is sticky.
        return makeMovementFlags(0, holder != null && holder.isSticky() ? android.support.v7.widget.helper.ItemTouchHelper.LEFT : 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        swipedHolder = viewHolder;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        ItemViewHolder holder = itemHolder(viewHolder);
        if (holder != null && holder.isSticky() && holder.getFooterView() != null) {
            // Capped at minus the header height. For example, header height 120 and dX -300 give
            // -120, so the footer moves at most 120 px left.
            holder.getFooterView().setTranslationX(Math.max(dX, -holder.getHeaderHeight()));
        } else {
            // Other rows get the default behaviour, which translates the whole item view.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
