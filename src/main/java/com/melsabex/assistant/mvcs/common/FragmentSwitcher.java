/*
 * Static helpers that show a fragment under a tag, creating it only when the FragmentManager has
 * none with that tag, and that remove a tagged fragment. Both commit with commitAllowingStateLoss
 * and then run executePendingTransactions, so the change has taken effect when the call returns.
 */
package com.melsabex.assistant.mvcs.common;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentSwitcher {

    /**
     * An existing fragment is added if it is not yet added, attached if detached, and shown if
     * hidden; nothing else is hidden. A null frameId adds the fragment without a container. cls
     * and bundle are used only when a new instance is created, and a back-stack entry named by the
     * tag is pushed only when a fragment is added.
     */
    public static void switchFragment(@NonNull Context context, @NonNull FragmentManager fragmentManager, @Nullable Integer frameId, @Nullable String tag,
                                      boolean backStack, @NonNull Class<?> cls , @Nullable Bundle bundle) {

        if (fragmentManager == null) return;
        FragmentTransaction transaction;
        Fragment mCurrentFragment = fragmentManager.findFragmentByTag(tag);
        transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        if (transaction == null) return;

        if (mCurrentFragment != null) {

            if (!mCurrentFragment.isAdded()) {
                if (frameId == null) {
                    transaction.add(mCurrentFragment, tag);
                } else {
                    transaction.add(frameId, mCurrentFragment, tag);
                }
                if (backStack) {
                    transaction.addToBackStack(tag);
                }
            }

            if (mCurrentFragment.isDetached()) {
                transaction.attach(mCurrentFragment);
            }
            if (mCurrentFragment.isHidden()) {
                transaction.show(mCurrentFragment);
            }
        } else {
            mCurrentFragment = Fragment.instantiate(context, cls.getName(), bundle);
            if (frameId == null) {
                transaction.add(mCurrentFragment, tag);
            } else {
                transaction.add(frameId, mCurrentFragment, tag);
            }
            if (backStack) {
                transaction.addToBackStack(tag);
            }
        }
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /**
     * Returns early when no fragment has the tag or when it is detached. It pops the back stack up
     * to and including the entry named by the fragment's class name, then removes the fragment
     * itself.
     */
    public static void removeFragment(@NonNull FragmentManager fragmentManager, @NonNull String tag) {
        if (fragmentManager == null) return;
        Fragment curFragment = fragmentManager.findFragmentByTag(tag);
        if (curFragment == null || curFragment.isDetached()) return;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        fragmentManager.popBackStackImmediate(curFragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        transaction.remove(curFragment);
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

}
