/*
 * Log of the user-agreement part, under one tag.
 */
package com.netease.ntunisdk.external.protocol.utils;

import android.util.Log;

public class L {
    private static final String TAG = "UniProtocol";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + " " + msg);
    }

    /** msg is a format string for args. */
    public static void d(String tag, String msg, Object... args) {
        Log.d(TAG, tag + " " + String.format(msg, args));
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + " " + msg);
    }
}
