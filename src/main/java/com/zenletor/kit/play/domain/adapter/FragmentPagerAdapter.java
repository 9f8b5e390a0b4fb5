/*
 * Serves a caller-supplied fragment list to the support pager: getItem returns fragments by index
 * and getCount returns the list size.
 */
package com.zenletor.kit.play.domain.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zenletor.kit.play.ui.fragment.BaseFragment;

import java.util.List;

/**
 * Pages over a fixed list of fragments; the list's order is the page order.
 */
public class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    /**
     * This is the caller's list itself, not a copy, so the caller must not change it while the
     * pager is in use.
     */
    private final List<BaseFragment> fragments;
    private int currentPosition;

    public FragmentPagerAdapter(FragmentManager fragmentManager, List<BaseFragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    @Override
    public Fragment getItem(int position) {
        // The position must be in 0..getCount()-1, or List.get throws.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
