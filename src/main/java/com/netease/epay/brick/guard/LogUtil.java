/*
 * Log lines of the data collection, written to logcat under one tag.
 */
package com.netease.epay.brick.guard;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "EpayDataCollect";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
