/*
 * Static helpers that add a support-library fragment to an activity in one committed transaction,
 * either into a container view by its id or, with no view, under a string tag.
 */
package com.jalvora.histor.utils;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.google.common.base.Preconditions;

/**
 * 用于fragment操作,view与fragment操作关联
 */

public class ActivityUtils {
    public ActivityUtils() {
    }

    /**
     * 添加布局fragment到activity
     * @param fragmentManager
     * @param fragment
     * @param viewID
     */
    public static void addFragmentToActivity(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, int viewID) {
        // A null manager or fragment fails fast with a NullPointerException before any transaction
        // is begun. commit() only schedules the add, so the fragment is not attached when this
        // method returns.
        Preconditions.checkNotNull(fragmentManager);
        Preconditions.checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(viewID, fragment);
        transaction.commit();
    }

    public static void addNonUIFragmentToActivity(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, String tag) {
        Preconditions.checkNotNull(fragmentManager);
        Preconditions.checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Adding with a tag and no container id gives the fragment no view slot; it can later be
        // found through the manager by that tag.
        transaction.add(fragment, tag);
        transaction.commit();
    }
}
