/*
 * Settings of the push client kept on the device (SharedPreferences "ngpush_setting"), and the
 * version code of an installed package.
 */
package com.netease.push.utils;

import android.content.Context;

public class PushSetting {
    private static final String PREFS = "ngpush_setting";

    /** The version code of package pkg, or 0 when it is not installed. */
    public static int getVerCode(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The stored value of key, or "" (the name is the one the callers use). */
    public static String getVaule(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setValue(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
