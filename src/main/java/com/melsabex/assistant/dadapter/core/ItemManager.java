/*
 * Shared back end for the list adapters: it answers count, id, view type and clickability
 * questions from a list of ListItems, and builds holders from a map of view type to ItemViewHolder
 * class. Each new holder is given the click listener, tag and context, its view is inflated, and
 * it is wrapped as a ViewWrapper or a TRecyclerViewHolder depending on the list kind. Positions
 * outside the list give neutral answers instead of exceptions.
 */
package com.melsabex.assistant.dadapter.core;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;

import com.melsabex.assistant.dadapter.listview.ViewWrapper;
import com.melsabex.assistant.dadapter.util.CrashLogger;
import com.melsabex.assistant.dadapter.recyclerview.TRecyclerViewHolder;

import java.util.List;

public class ItemManager {

    private Context context;
    private ItemViewHolder.ItemClickListener listener;
    private SparseArray<Class<? extends ItemViewHolder>> holderTypes;
    private List<? extends ListItem> items;
    private Object tag;
    private LayoutInflater inflater;

    public ItemManager(Context context, List<? extends ListItem> items,
                       SparseArray<Class<? extends ItemViewHolder>> holderTypes, ItemViewHolder.ItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.holderTypes = holderTypes;
        this.listener = listener;
        // The default tag is the context's class text until setTag replaces it; setContext does
        // not change it.
        this.tag = context.getClass().toString();
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public int indexOf(ListItem item) {
        if (items == null || item == null) {
            return -1;
        }
        return items.indexOf(item);
    }

    public ItemHolder createHolder(int supportViewType, int viewType) {
        return createHolderFromTypes(holderTypes, supportViewType, viewType);
    }

    /**
     * supportViewType: 1 为 ListView，2 为 RecyclerView
     */
    public ItemHolder createHolderFromTypes(SparseArray<Class<? extends ItemViewHolder>> holderTypes, int supportViewType, int viewType) {
        ItemViewHolder holder = null;
        try {
            // newInstance needs a public no-argument constructor; an unregistered view type makes
            // get return null, and that NullPointerException is caught as well, so any failure is
            // logged and the method returns null.
            holder = holderTypes.get(viewType).newInstance();
        } catch (Exception e) {
            CrashLogger.log(e);
        }
        if (holder != null) {
            holder.setListener(listener);
            holder.setTag(tag);
            holder.setContext(context);

            if (1 == supportViewType) {
                return new ViewWrapper(holder.inflateView(inflater), holder);
            } else if (2 == supportViewType) {
                return new TRecyclerViewHolder(holder.inflateView(inflater), holder);
            } else {
                // Reached only after the holder was built and configured, so an unknown list kind
                // throws rather than returning null.
                throw new IllegalArgumentException("the ViewHolder type is not support.[type=" + supportViewType + ",should be in{1,2}]");
            }
        }
        return null;
    }

    public ListItem getItem(int position) {
        if (position < 0 || getCount() <= position) return null;
        return items.get(position);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * The context for holders created later.
     */
    public void setContext(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The index of a view type among the registered ones, as a ListView counts its view types.
     */
    public int indexOfHolderType(int viewType) {
        // SparseArray keeps its keys sorted, so registered types 0 and VIEW_TYPE_FOOTER map to 0
        // and 1; an unregistered type gives a negative value.
        return holderTypes.indexOfKey(viewType);
    }

    public int getHolderTypeCount() {
        if (holderTypes == null) return 0;
        return holderTypes.size();
    }

    public long getItemId(int position) {
        if (position < 0 || getCount() <= position) {
            // Out of range, the position itself is returned as the id; in range it is the item's
            // viewId, which defaults to -1.
            return position;
        }
        return items.get(position).getViewId();
    }

    public boolean isItemClickable(int position) {
        if (position < 0 || position >= getCount()) return false;
        return items.get(position).isClickable();
    }

    public int getItemViewType(int position) {
        if (position < 0 || getCount() <= position) {
            // Positions outside the list get 0, the default ListItem view type.
            return 0;
        }
        return items.get(position).getViewType();
    }

    public Class<? extends ItemViewHolder> getHolderType(int viewType) {
        return holderTypes.get(viewType);
    }
}
