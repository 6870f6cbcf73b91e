/*
 * Facts about the running app that the core needs without a Context at hand (the package name);
 * init is called once with the app's Context when UniSDK starts.
 */
package com.netease.ntunisdk.core.others;

import android.content.Context;

public class AppInfo {
    private static final AppInfo instance = new AppInfo();
    private String packageName = "";

    public static AppInfo getInstance() {
        return instance;
    }

    public void init(Context ctx) {
        if (ctx != null) {
            packageName = ctx.getPackageName();
        }
    }

    public String getPackageName() {
        return packageName;
    }
}
