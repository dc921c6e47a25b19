/*
 * Keeps a static list of activities so that finishAll can finish every one still open and then
 * empty the list.
 */
package com.mk.sdk.utils.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开中的SDK界面，登录完成后一并关闭
 */
public class MkActivityCollector {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        // Iterating over a copy keeps the loop from failing if the list changes while activities
        // finish.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
