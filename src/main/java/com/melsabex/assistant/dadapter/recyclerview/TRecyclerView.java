/*
 * Swaps its own visibility with an empty view: whenever the adapter is set or reports a change,
 * updateEmptyView shows one and hides the other. For an ItemAdapter, empty means no visible item,
 * since hidden rows take no space; for any other adapter it means a count of zero. The setup
 * methods install a layout manager, add an optional divider, then attach the adapter and the
 * helper, in that order.
 */
package com.melsabex.assistant.dadapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.melsabex.assistant.dadapter.core.EmptyViewHelper;

/**
 * A RecyclerView that shows an empty view in its place while no row shows.
 */
public class TRecyclerView extends RecyclerView {

    private View emptyView;

    /**
     * Registered on whichever adapter is current, so every data change rechecks emptiness; moves
     * are not handled, as they don't change which items exist.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public TRecyclerView(Context context) {
        super(context);
    }

    public TRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering from the old adapter first keeps a replaced adapter from still toggling
        // the empty view.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // Runs even for a null adapter, which counts as empty.
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        // Without an empty view, the recycler's own visibility is left alone.
        if (emptyView == null) {
            return;
        }
        Adapter adapter = getAdapter();
        boolean empty = adapter == null || (adapter instanceof ItemAdapter
                ? !((ItemAdapter) adapter).hasVisibleItem() : adapter.getItemCount() == 0);
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        // The recycler hides itself while empty; its observer stays registered, so a later insert
        // brings it back.
        setVisibility(empty ? GONE : VISIBLE);
    }

    /**
     * A list in the orientation, with dividers of dividerHeight px (none for 0) and the helper's
     * empty view beside it.
     */
    public void setupLinearLayout(int orientation, ItemAdapter adapter, EmptyViewHelper helper, int dividerHeight, int dividerColor) {
        // Set before setup, because ItemAdapter.attachTo reads the layout manager to decide on a
        // span lookup; a linear manager gets none.
        setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
        setup(orientation, adapter, helper, dividerHeight, dividerColor);
    }

    public void setupGridLayout(int orientation, int spanCount, ItemAdapter adapter, EmptyViewHelper helper, int dividerHeight, int dividerColor) {
        // Set before setup so ItemAdapter.attachTo finds a GridLayoutManager and installs a span
        // lookup that caps each item's span at spanCount.
        setLayoutManager(new GridLayoutManager(getContext(), spanCount, orientation, false));
        setup(orientation, adapter, helper, dividerHeight, dividerColor);
    }

    private void setup(int orientation, ItemAdapter adapter, EmptyViewHelper helper, int dividerHeight, int dividerColor) {
        if (dividerHeight > 0) {
            // Inset 0, so the divider spans the whole row.
            addItemDecoration(new ListDividerDecoration(getContext(), orientation, 0, dividerHeight, dividerColor));
        }
        // attachTo calls setAdapter on this view, which registers the empty observer and runs the
        // first emptiness check.
        adapter.attachTo(this);
        if (helper != null) {
            // Optional; attached only after the adapter is in place.
            helper.attachTo(this);
        }
    }

    /**
     * Whether the scroll bar shows while scrolling.
     */
    public void setFastScrollEnabled(boolean enabled) {
        // Both bars are switched together, whatever the orientation.
        setVerticalScrollBarEnabled(enabled);
        setHorizontalScrollBarEnabled(enabled);
    }
}
