package com.ogaclejapan.smarttablayout.utils.v4;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Replacement for the SmartTabLayout library (com.ogaclejapan.smarttablayout), which no registry
 * serves: one page: its title,
 * fragment class and arguments.
 */
public class FragmentPagerItem {
    final CharSequence title;
    final String className;
    final Bundle args;

    private FragmentPagerItem(CharSequence title, String className, Bundle args) {
        this.title = title;
        this.className = className;
        this.args = args;
    }

    public static FragmentPagerItem of(CharSequence title, Class<? extends Fragment> clazz) {
        return of(title, clazz, new Bundle());
    }

    public static FragmentPagerItem of(CharSequence title, Class<? extends Fragment> clazz, Bundle args) {
        return new FragmentPagerItem(title, clazz.getName(), args);
    }

    Fragment instantiate(Context context) {
        return Fragment.instantiate(context, className, args);
    }
}
