/*
 * Debug log of the modules: lines go to the Android log only while isDebug is on.
 */
package com.netease.ntunisdk.modules.base.utils;

import android.util.Log;

public class LogModule {
    /** Turned on by a module that wants its trace (PermissionModule does at creation). */
    public static boolean isDebug = false;

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
