package com.zenletor.kit.play.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * A TabHost whose tabs are fragments in a container. Choosing a tab hides the other tabs'
 * fragments and shows the chosen one (adding it the first time), so each tab keeps its view.
 * Each tab's fragment is created with the Bundle given to addTab, so writing into that Bundle
 * reaches its arguments.
 */
public class DFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
    private final List<String> tabTags = new ArrayList<>();
    private final List<Class<?>> tabClasses = new ArrayList<>();
    private final List<Bundle> tabArgs = new ArrayList<>();
    private FragmentManager fragmentManager;
    private int containerId;

    public DFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        this.fragmentManager = manager;
        this.containerId = containerId;
        setOnTabChangedListener(this);
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabTags.add(tabSpec.getTag());
        tabClasses.add(clss);
        tabArgs.add(args);
        // The tab's own content is an empty view: its fragment is shown in the container.
        addTab(tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return new View(getContext());
            }
        }));
    }

    /**
     * Puts bundle under key in the arguments of the tab at index, then shows that tab.
     */
    public void switchToTab(int index, String key, Bundle bundle) {
        Bundle args = tabArgs.get(index);
        if (args != null) {
            args.putBundle(key, bundle);
        }
        setCurrentTab(index);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Shows the current tab, also where adding the first tab did not change the tab.
        onTabChanged(getCurrentTabTag());
    }

    @Override
    public void onTabChanged(String tabId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment shown = null;
        for (int i = 0; i < tabTags.size(); i++) {
            Fragment fragment = fragmentManager.findFragmentByTag(tabTags.get(i));
            if (!tabTags.get(i).equals(tabId)) {
                if (fragment != null) transaction.hide(fragment);
            } else if (fragment == null) {
                transaction.add(containerId, Fragment.instantiate(getContext(), tabClasses.get(i).getName(), tabArgs.get(i)), tabId);
            } else {
                transaction.show(shown = fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
        // Showing does not resume a fragment again, as attaching did: it reads its arguments there.
        if (shown != null && shown.isResumed()) shown.onResume();
    }
}
