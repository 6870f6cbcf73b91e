/*
 * Log of the text-review SDK; lines are written only while logging is enabled (EnvManager.enableLog).
 */
package com.netease.environment.security;

import android.util.Log;

public class DebugLog {
    private static volatile boolean enabled = false;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void logInfo(String tag, String msg) {
        if (enabled) {
            Log.i(String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void logError(String tag, String msg) {
        if (enabled) {
            Log.e(String.valueOf(tag), String.valueOf(msg));
        }
    }
}
