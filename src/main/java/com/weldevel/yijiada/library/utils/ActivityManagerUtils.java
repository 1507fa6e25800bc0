/*
 * A single shared registry of activities. Screens add and remove themselves, and finishAllActivity
 * finishes every registered one and then empties the list.
 */
package com.weldevel.yijiada.library.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens, so that a logout can close them all.
 */
public class ActivityManagerUtils {
    private static final ActivityManagerUtils INSTANCE = new ActivityManagerUtils();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManagerUtils getActivityManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        // Iterating over a copy keeps the loop valid even if a finish call leads to entries being
        // removed from the list.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
