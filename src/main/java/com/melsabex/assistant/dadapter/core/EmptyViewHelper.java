/*
 * Tracks which of three screens (empty, error or loading) a list's empty view should show, and
 * hands each change to a subclass through onStateChanged. The helper owns one view, and attachTo
 * places that view beside a TRecyclerView, or in a given parent, and registers it as that list's
 * empty view. Clicks on the view come back through onClick, which turns an error into a reload and
 * then informs the optional StateListener.
 */
package com.melsabex.assistant.dadapter.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;

public abstract class EmptyViewHelper implements View.OnClickListener {

    public static int STATE_EMPTY = 1;
    public static int STATE_LOADING = 3;
    public static int STATE_ERROR = 2;

    private View emptyView;
    /**
     * Current state, one of the STATE_ constants; refresh redraws from it and onClick reads it.
     */
    private int state;

    private StateListener stateListener;

    /**
     * Runs init, so onStateChanged(STATE_EMPTY) is first called from this constructor, before any
     * subclass constructor body has run.
     */
    public EmptyViewHelper(Context context) {
        init(context);
    }

    public void showEmpty() {
        state = STATE_EMPTY;
        onStateChanged(state);
    }

    public abstract void onStateChanged(int state);

    /**
     * 初始配置
     */
    protected void init(Context context) {
        showEmpty();
    }


    /**
     * 设置空布局
     *
     * @param view emptyView
     */
    public void setView(View view) {
        emptyView = view;
        if (emptyView != null) {
            // The helper becomes the click listener, which is how a tap on the error screen
            // reaches onClick.
            emptyView.setOnClickListener(this);
        }
    }

    /**
     * 设置状态变化监听器
     *
     * @param stateListener 状态变化监听器
     */
    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * 将空view设在TRecyclerView的同级view
     */
    public void attachTo(TRecyclerView recycler) {
        ViewParent viewParent = recycler.getParent();
        if (viewParent != null && viewParent instanceof ViewGroup) {
            attachTo(recycler, (ViewGroup) viewParent);
        }
    }

    /**
     * 将空view加入指定的父view中，并设为TRecyclerView的空view
     */
    public void attachTo(TRecyclerView recycler, ViewGroup parent) {
        if (recycler != null && emptyView != null) {
            // Detaches the view from any earlier parent first, since Android refuses to add a view
            // that already has one.
            removeFromParent();
            if (parent != null) {
                emptyView.setVisibility(View.GONE);
                // Reusing the list's layout params gives the empty view the same size rules in the
                // shared parent.
                parent.addView(emptyView, recycler.getLayoutParams());
            }
            recycler.setEmptyView(emptyView);
        }
    }

    /**
     * 显示错误界面
     */
    public void showError() {
        state = STATE_ERROR;
        onStateChanged(state);
    }

    /**
     * 显示加载界面
     */
    public void showLoading() {
        state = STATE_LOADING;
        onStateChanged(state);
    }

    /**
     * 按当前状态重新刷新页面
     */
    protected void refresh() {
        onStateChanged(state);
    }

    /**
     * 从父view移除
     */
    public void removeFromParent() {
        if (emptyView != null) {
            ViewParent viewParent = emptyView.getParent();
            if (viewParent != null) {
                if (viewParent != null && viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(emptyView);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A click on the error view starts loading again; the listener gets the state.
        if (state == STATE_ERROR) {
            // Example: state 2 (error) becomes 3 (loading), onStateChanged(3) runs, and the
            // listener below is called with 3; in any other state it gets the unchanged value.
            showLoading();
        }
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    public interface StateListener {
        void onStateChanged(int state);
    }
}
