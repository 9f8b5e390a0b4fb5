/*
 * Listens to a TabLayout and keeps one fragment per tab inside this FrameLayout, found by the
 * tab's position as a string. setup must run before addTab, because addTab adds the tab to the
 * TabLayout. The first selection of a tab creates its fragment from the recorded class and Bundle;
 * later selections show that fragment and hide the previous one. Every tab event is then forwarded
 * to the optional listener.
 */
package com.zenletor.kit.play.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment container of a design TabLayout: selecting a tab shows its fragment here. A tab's
 * tag is its index as a string.
 */
public class FragmentTabLayout extends FrameLayout implements TabLayout.OnTabSelectedListener {
    private TabLayout tabLayout;
    private FragmentManager fragmentManager;
    private TabLayout.OnTabSelectedListener listener;
    /**
     * Parallel lists indexed by tab position: addTab appends to both, so index i holds the class
     * and arguments of the i-th tab added.
     */
    private final List<Class> tabClasses = new ArrayList<>();
    private final List<Bundle> tabArgs = new ArrayList<>();
    /**
     * The fragment shown last, hidden on the next selection of another tab.
     */
    private Fragment currentFragment;

    public FragmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(TabLayout tabLayout, FragmentManager fragmentManager) {
        this.tabLayout = tabLayout;
        this.fragmentManager = fragmentManager;
        tabLayout.addOnTabSelectedListener(this);
    }

    public void setTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void addTab(TabLayout.Tab tab, Class fragmentClass, Bundle args) {
        // The tag is the index into the lists, so the third tab added gets "2". onTabSelected
        // finds fragments by position, which matches while tabs are added only here and in order.
        tab.setTag(String.valueOf(tabClasses.size()));
        tabClasses.add(fragmentClass);
        tabArgs.add(args);
        // Adding the first tab to an empty TabLayout selects it and calls onTabSelected at once,
        // so its list entries must be appended before this line.
        tabLayout.addTab(tab);
    }

    public void setCurrentTabByTag(String tag) {
        // A null tag selects nothing, and a tag with no matching tab is ignored.
        for (int i = 0; tag != null && i < tabLayout.getTabCount(); i++) {
            if (tag.equals(tabLayout.getTabAt(i).getTag())) {
                tabLayout.getTabAt(i).select();
            }
        }
    }

    public String getCurrentTabTag() {
        int position = tabLayout.getSelectedTabPosition();
        // The position is -1 while no tab is selected, and null is then returned.
        return position < 0 ? null : (String) tabLayout.getTabAt(position).getTag();
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Puts bundle under key in the arguments of the tab at index, then selects that tab.
     */
    public void showTab(int index, String key, Bundle bundle) {
        // Writes into the Bundle the fragment was created with, so an existing fragment sees the
        // new entry in its arguments; the tab must have been added with a non-null Bundle.
        tabArgs.get(index).putBundle(key, bundle);
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        // Selecting a tab that is already selected fires only onTabReselected, so onTabSelected is
        // called directly to refresh it.
        if (tab.isSelected()) {
            onTabSelected(tab);
        } else {
            tab.select();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int index = tab.getPosition();
        String tag = String.valueOf(index);
        // Tabs are hidden and shown, so each keeps its view and state.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // Records whether the fragment existed before; a fragment added now gets onResume through
        // its normal lifecycle.
        boolean shownAgain = fragment != null;
        // Skips hiding when the current fragment is the one being shown again, as when showTab
        // targets the selected tab.
        if (currentFragment != null && currentFragment != fragment) {
            transaction.hide(currentFragment);
        }
        if (fragment == null) {
            fragment = Fragment.instantiate(getContext(), tabClasses.get(index).getName(), tabArgs.get(index));
            transaction.add(getId(), fragment, tag);
        } else {
            transaction.show(fragment);
        }
        currentFragment = fragment;
        // The transaction runs before this call returns, so the isResumed check below sees its
        // result; allowing state loss permits a commit after the activity has saved its state.
        transaction.commitNowAllowingStateLoss();
        // Showing does not resume a fragment again: it reads its arguments in onResume.
        if (shownAgain && fragment.isResumed()) {
            fragment.onResume();
        }
        if (listener != null) {
            // The listener is called only after the fragment change has been committed.
            listener.onTabSelected(tab);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (listener != null) {
            listener.onTabUnselected(tab);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        if (listener != null) {
            listener.onTabReselected(tab);
        }
    }
}
