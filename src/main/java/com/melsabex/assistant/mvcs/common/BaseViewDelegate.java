/*
 * Builds a screen's content into a supplied root view and caches view lookups by id. setDelegate
 * must be called before attach, because attach asks the ViewDelegate for the inflater, the context
 * and the content layout id. It then inflates that layout into the ViewGroup with id
 * id_base_title_root_layout inside the root.
 */
package com.melsabex.assistant.mvcs.common;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsabex.assistant.mvcs.R;

public abstract class BaseViewDelegate {

    private ViewDelegate delegate;

    protected Bundle savedState;

    protected View rootView;

    private final SparseArray<View> viewCache = new SparseArray<View>();

    public ViewDelegate getDelegate() {
        if (delegate == null) {
            throw new IllegalArgumentException("Must set the delegate");
        }
        return delegate;
    }

    /**
     * savedState is stored before rootView is checked. An exception is thrown if the root is null,
     * or if it lacks the id_base_title_root_layout ViewGroup. A null inflater from the delegate
     * falls back to LayoutInflater.from on the delegate's context.
     */
    public void attach(Bundle savedState, View rootView) {
        this.savedState = savedState;
        if (rootView == null) {
            throw new IllegalArgumentException("You must set valid parent[which could not be null]");
        }
        this.rootView = rootView;
        //root custom view
        View content = rootView.findViewById(R.id.id_base_title_root_layout);
        if (content == null || !ViewGroup.class.isInstance(content)){
            throw new IllegalArgumentException("Your root content layout must contain a root ViewGroup which id is R.id.id_base_title_root_layout");
        }
        LayoutInflater inflater = getDelegate().getInflater();
        //attach root content layout
        (inflater == null ? LayoutInflater.from(getDelegate().getContext()) : inflater)
                .inflate(getDelegate().getContentLayoutId(), (ViewGroup) content);
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    public interface ViewDelegate  {
        int getContentLayoutId();
        LayoutInflater getInflater();
        void onViewClick(View view);
        Context getContext();
    }

    public void setDelegate(ViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * A cached view is returned only if it is of the requested type. Otherwise the view is looked
     * up again under rootView, so attach must have run, and the result, even null, overwrites the
     * cache entry.
     */
    @SuppressWarnings("unchecked")
    public <T> T findView(int id, Class<T> type){
        View view = viewCache.get(id);
        if (view != null && type.isInstance(view)){
            return (T) view;
        }
        view = rootView.findViewById(id);
        viewCache.put(id, view);
        return (T) view;
    }
}
