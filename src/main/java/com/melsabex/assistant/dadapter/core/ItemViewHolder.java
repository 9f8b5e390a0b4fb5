/*
 * Base for per-item view logic: a subclass supplies a view or a layout, gets onViewCreated once,
 * and has each item bound into item and position. ItemManager sets the listener, tag and context
 * before calling inflateView, and the click callbacks forward the last bound item and position to
 * the ItemClickListener.
 */
package com.melsabex.assistant.dadapter.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class ItemViewHolder<T extends ListItem> implements View.OnClickListener, View.OnLongClickListener {

    protected ItemClickListener listener;
    protected T item;
    protected int position;
    protected Context context;
    private Object tag;

    protected View itemView = null;

    public View inflateView(LayoutInflater inflater) {
        // The view is built once; later calls return it without calling onViewCreated again.
        if(itemView!=null) return itemView;
        itemView = createView();
        int layoutId = getLayoutId();
        // A view from createView wins; the layout is inflated only when createView returned null,
        // and with a null root the XML root's layout params are dropped.
        if (inflater != null && itemView == null) {
            itemView = inflater.inflate(layoutId, null);
        }
        onViewCreated(itemView);
        return itemView;
    }

    protected abstract void onViewCreated(View itemView);

    /**
     * The base only records item and position; size and others are left for subclasses.
     */
    public void bind(T item, int position, int size, Object... others) {
        this.item = item;
        this.position = position;
    }

    public ItemClickListener getListener() {
        return listener;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Object getTag() {
        return tag;
    }

    protected abstract View createView();

    /**
     * 默认返回 false，子类可覆写
     *
     * @return
     */
    public boolean isSticky() {
        return false;
    }

    /**
     * 默认返回 null，子类可覆写
     *
     * @return
     */
    public View getHeaderView() {
        return null;
    }

    /**
     * 默认返回 0，子类可覆写
     *
     * @return
     */
    public int getHeaderHeight() {
        return 0;
    }

    /**
     * 默认返回 null，子类可覆写
     *
     * @return
     */
    public View getFooterView() {
        return null;
    }

    protected abstract int getLayoutId();

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, item, position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Without a listener the long click is not consumed.
        return listener != null && listener.onItemLongClick(v, item, position);
    }
    public interface ItemClickListener<T extends ListItem> {
        public boolean onItemClick(View v, T item, int position);

        public boolean onItemLongClick(View v, T item, int position);
    }
}
