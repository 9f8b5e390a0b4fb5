package com.zenletor.kit.play.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A FragmentTabHost that can switch to a tab and hand its fragment a bundle. Each tab's fragment
 * is created with the Bundle given to addTab, so writing into that Bundle reaches its arguments.
 */
public class DFragmentTabHost extends FragmentTabHost {
    private final List<Bundle> tabArgs = new ArrayList<>();

    public DFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabArgs.add(args);
        super.addTab(tabSpec, clss, args);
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
}
