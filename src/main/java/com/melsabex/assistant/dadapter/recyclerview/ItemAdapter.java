package com.melsabex.assistant.dadapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.melsabex.assistant.dadapter.core.ItemManager;
import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.melsabex.assistant.dadapter.core.ListItem;

import java.util.List;

/**
 * RecyclerView adapter that delegates data and holder creation to ItemManager. Rows whose item is
 * not visible take no space.
 */
public class ItemAdapter extends RecyclerView.Adapter<TRecyclerViewHolder> {

    private ItemManager manager;

    public ItemAdapter(Context context, List<? extends ListItem> items, SparseArray<Class<? extends ItemViewHolder>> holderTypes, ItemViewHolder.ItemClickListener listener) {
        manager = new ItemManager(context, items, holderTypes, listener);
    }

    @Override
    public TRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 2: RecyclerView 类型的 holder
        return (TRecyclerViewHolder) manager.createHolder(2, viewType);
    }

    @Override
    public void onBindViewHolder(TRecyclerViewHolder viewHolder, int position) {
        ListItem item = manager.getItem(position);
        View view = viewHolder.itemView;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
        }
        if (item.isVisible()) {
            // The rows are inflated without a parent, so their layout params are the recycler's
            // default ones: wrap content.
            view.setVisibility(View.VISIBLE);
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            view.setVisibility(View.GONE);
            lp.width = 0;
            lp.height = 0;
        }
        viewHolder.getHolder().bind(item, position, getItemCount());
    }

    @Override
    public int getItemCount() {
        return manager.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return manager.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return manager.getItemId(position);
    }

    /**
     * Whether any row shows, since rows of items that are not visible take no space.
     */
    public boolean hasVisibleItem() {
        for (int i = 0; i < getItemCount(); i++) {
            if (manager.getItem(i).isVisible()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The owner of the rows, which the holders get as their tag (the image loads' owner).
     */
    public void addData(Object owner) {
        manager.setTag(owner);
    }

    public void bindContext(Context context) {
        manager.setContext(context);
    }

    public void updateItem(ListItem item) {
        int position = manager.indexOf(item);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /**
     * Shows the rows in the recycler; in a grid each row spans its item's cell number.
     */
    public void attachTo(TRecyclerView recyclerView) {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    ListItem item = manager.getItem(position);
                    int span = ((GridLayoutManager) layoutManager).getSpanCount();
                    return item == null ? span : Math.min(span, item.getItemOccupiedCellNumber());
                }
            });
        }
        recyclerView.setAdapter(this);
    }
}
