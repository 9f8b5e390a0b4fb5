package com.ogaclejapan.smarttablayout.utils.v4;

import android.content.Context;

import java.util.ArrayList;

/**
 * Replacement for the SmartTabLayout library (com.ogaclejapan.smarttablayout), which no registry
 * serves: the pages of a pager.
 */
public class FragmentPagerItems extends ArrayList<FragmentPagerItem> {
    final Context context;

    public FragmentPagerItems(Context context) {
        this.context = context;
    }
}
