/*
 * Log helper of the QuickLogin SDK: debug and error lines under one tag.
 */
package com.netease.nis.basesdk;

import android.util.Log;

public class Logger {
    // tag of every line this SDK logs
    private static final String TAG = "QuickLogin";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
