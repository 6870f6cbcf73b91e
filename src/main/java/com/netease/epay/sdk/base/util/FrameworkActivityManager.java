/*
 * Keeps the wallet SDK's open screens in the order they opened, so the SDK can find the top one and
 * close them all when a flow ends.
 */
package com.netease.epay.sdk.base.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class FrameworkActivityManager {
    private static final FrameworkActivityManager instance = new FrameworkActivityManager();
    // open SDK screens, oldest first
    private final List<Activity> activities = new ArrayList<>();

    public static FrameworkActivityManager getInstance() {
        return instance;
    }

    public synchronized void push(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /** The top SDK screen, or null. */
    public synchronized Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Closes every open SDK screen. */
    public void popAndFinishAllActivityExceptKeeps() {
        List<Activity> open;
        synchronized (this) {
            open = new ArrayList<>(activities);
            activities.clear();
        }
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
