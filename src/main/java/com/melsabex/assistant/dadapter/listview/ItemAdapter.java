/*
 * ListView adapter that hands counts, ids, enablement and holder creation to an ItemManager.
 * getView reuses recycled row views by holder class: each row view carries its ViewWrapper as tag,
 * so the adapter can tell which holder built it and rebind that holder to the new item. Rows whose
 * holder class doesn't match the needed one are parked in recycledViews for later positions.
 */
package com.melsabex.assistant.dadapter.listview;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melsabex.assistant.dadapter.core.ItemHolder;
import com.melsabex.assistant.dadapter.core.ItemManager;
import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.melsabex.assistant.dadapter.core.ListItem;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class ItemAdapter extends BaseAdapter {

    private ItemManager manager;

    public ItemAdapter(Context context, List<? extends ListItem> items, SparseArray<Class<? extends ItemViewHolder>> holderTypes, ItemViewHolder.ItemClickListener listener) {
        manager = new ItemManager(context, items, holderTypes, listener);
    }

    public ListItem getListItem(int position) {
        return manager.getItem(position);
    }

    protected ViewWrapper createWrapper(int viewType) {
        // 1: ListView 类型的 holder
        ItemHolder itemHolder = manager.createHolder(1, viewType);
        if (itemHolder != null && itemHolder instanceof ViewWrapper) {
            return (ViewWrapper) itemHolder;
        }
        return null;
    }

    @Override
    public int getCount() {
        return manager.getCount();
    }

    @Override
    public Object getItem(int position) {
        return getListItem(position);
    }

    @Override
    public long getItemId(int position) {
        return manager.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // ListView expects types from 0 to getViewTypeCount() - 1, so the item's own type is
        // turned into its index among the registered types.
        return manager.indexOfHolderType(manager.getItemViewType(position));
    }

    /**
     * Parked row views keyed by holder class name, handed out first in, first out.
     */
    protected Map<String, Queue<View>> recycledViews = new HashMap<String, Queue<View>>();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewWrapper wrapper = null;
        int viewType = manager.getItemViewType(position);
        ListItem listItem = getListItem(position);
        ItemViewHolder holder;

        if (convertView != null) {
            // Every view this adapter returns carries its ViewWrapper as tag, which is how the
            // holder is found again.
            wrapper = (ViewWrapper) convertView.getTag();
            String name = wrapper.getHolder().getClass().getName();
            // Classes are compared by name; a match means the view can simply be rebound.
            if (name.equals(manager.getHolderType(viewType).getName())) {
                holder = wrapper.getHolder();
                holder.bind(listItem, position, getCount());
                return convertView;
            }
            Queue<View> convertViews = recycledViews.get(name);
            if (convertViews == null) {
                convertViews = new LinkedList<View>();
                recycledViews.put(name, convertViews);
            }
            // The mismatched view is parked under its own class before a view of the needed class
            // is looked for.
            convertViews.offer(convertView);
            convertViews = recycledViews.get(manager.getHolderType(viewType).getName());
            if (convertViews != null && convertViews.size() > 0) {
                View cv = convertViews.poll();
                wrapper = (ViewWrapper) cv.getTag();
                holder = wrapper.getHolder();
                holder.bind(listItem, position, getCount());
                return cv;
            }

            wrapper = createWrapper(viewType);
            // If no holder could be built, the given view is returned without binding.
            if (wrapper == null) {
                return convertView;
            }
            convertView = wrapper.getView();
            holder = wrapper.getHolder();
            holder.bind(listItem, position, getCount());
            convertView.setTag(wrapper);
            return convertView;
        }

        // With no view to reuse, a new holder and view are built, bound and tagged.
        wrapper = createWrapper(viewType);
        if (wrapper == null) {
            return convertView;
        }
        convertView = wrapper.getView();
        holder = wrapper.getHolder();
        holder.bind(listItem, position, getCount());
        convertView.setTag(wrapper);
        return convertView;

    }

    @Override
    public int getViewTypeCount() {
        // One type per registered holder class, matching the range getItemViewType returns.
        return manager.getHolderTypeCount();
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows outside the list, or items marked not clickable, are disabled.
        return manager.isItemClickable(position);
    }
}
