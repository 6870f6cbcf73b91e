/*
 * Prepares the anti-addiction UI for the game's Activity: the tip handler that shows its hints.
 */
package com.netease.ntunisdk.aas.wigdet;

import android.app.Activity;

public class PluginLoader {
    private static final PluginLoader instance = new PluginLoader();
    private Activity activity;

    public static PluginLoader getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        new TipScheduler(activity);
    }

    public Activity getActivity() {
        return activity;
    }
}
