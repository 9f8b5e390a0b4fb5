/*
 * Fragment base that wraps the subclass's layout in a FrameLayout created in onCreateView, so
 * reload() can later re-inflate the content in place. Subclasses supply either a custom view or a
 * layout id, set up views in initViews and load data in initData. initData runs from onCreate,
 * before any view exists. The hidden state is saved and reapplied on restore, and dispatchTask
 * passes a Task down through child fragments that also extend this class.
 */
package com.melsabex.assistant.mvcs.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melsabex.assistant.mvcs.aidl.Task;

import java.util.List;

/**
 * Fragment的基类，请继承这个类,方便生命周期管理
 */
public abstract class TBaseAppCompatFragment extends Fragment {

    private ViewGroup rootContainer;
    private LayoutInflater inflater;
    private ViewGroup container;
    private Bundle savedState;

    protected abstract int getLayoutId();
    protected abstract void initData(@Nullable Bundle savedInstanceState);
    /**
     * Returning a non-null view here makes inflateContent skip getLayoutId.
     */
    protected View createCustomView() {
        return null;
    }

    public abstract void initViews(Bundle savedInstanceState, View view);

    /**
     * Returns v when it is already set and otherwise looks the view up under the given view. The
     * cast is unchecked, so a mismatched T fails at the caller's assignment.
     */
    public <T> T findViewOrDefault(T v, View view, int viewId) {
        if (v == null) {
            return (T) view.findViewById(viewId);
        } else {
            return v;
        }
    }

    /**
     * Returning true makes onCreateView return an empty container. reload can fill it later,
     * because the inflater and container are still stored.
     */
    protected boolean shouldSkipInflate(Bundle savedInstanceState) {
        return false;
    }

    /**
     * Clears the wrapper first, so a reload replaces the old content instead of stacking it.
     * Layout params the inflated view got from container are moved onto the wrapper, and the view
     * itself is set to fill the FrameLayout. initViews sees the view before it is attached.
     */
    private void inflateContent(ViewGroup rootContainer, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootContainer.removeAllViews();

        View customView = createCustomView();
        if (customView == null) {
            customView = inflater.inflate(getLayoutId(), container, false);
        }
        initViews(savedInstanceState, customView);
        ViewGroup.LayoutParams rootParams = customView.getLayoutParams();
        if (rootParams != null){
            rootContainer.setLayoutParams(rootParams);
        }

        customView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootContainer.addView(customView);
    }

    private ViewGroup createContainer() {
        return new FrameLayout(getContext());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //处理状态保存的代码
        if (savedInstanceState != null) {
            // Reached only on restore. It reads the flag written by onSaveInstanceState, and a
            // missing key reads as false, which means the fragment is shown.
            boolean isSupportHidden = savedInstanceState.getBoolean("STATE_SAVE_IS_HIDDEN");
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            //同时是否还原Fragment的show/hide状态
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }

        // Runs on every create, with a null bundle on first creation.
        initData(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The wrapper, not the inflated layout, is what the fragment returns as its view.
        ViewGroup rootContainer = createContainer();
        if (!shouldSkipInflate(savedInstanceState)) {
            inflateContent(rootContainer, inflater, container, savedInstanceState);
        }
        // Stored after inflation so reload can repeat it with the same inflater, parent and
        // bundle.
        this.inflater = inflater;
        this.savedState = savedInstanceState;
        this.container = container;
        this.rootContainer = rootContainer;
        return rootContainer;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key must match the one read in onCreate.
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Fragment使用reload重新执行inflate layout
     */
    protected void reload() {
        // reload returns silently until onCreateView has run.
        if (rootContainer == null || inflater == null)
            return;
        inflateContent(rootContainer, inflater, container, savedState);
    }

    /**
     * Does nothing when this fragment is not added. Otherwise it recurses depth-first through
     * child fragments in list order, skipping null, detached or foreign ones.
     */
    public void dispatchTask(Task task) {
        if (!isAdded()) return;
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0){
            for (Fragment fragment : fragments){
                if (fragment == null || fragment.isDetached() || !(fragment instanceof TBaseAppCompatFragment)) continue;
                TBaseAppCompatFragment tBaseAppCompatFragment = (TBaseAppCompatFragment)fragment;
                tBaseAppCompatFragment.dispatchTask(task);
            }
        }
    }

}
