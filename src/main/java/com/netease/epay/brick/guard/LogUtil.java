/*
 * Log lines of the data collection, written to logcat under one tag; errors always, the others once
 * the log is opened.
 */
package com.netease.epay.brick.guard;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "EpayDataCollect";
    // debug builds mark their lines; d and v print only once the log is opened
    private static boolean debug;
    private static boolean open;

    public static void DEBUG_LOG() {
        debug = true;
    }

    public static void openLog() {
        open = true;
    }

    public static void d(String msg) {
        if (open) {
            Log.d(TAG, (debug ? "[debug] " : "") + msg);
        }
    }

    public static void v(String msg) {
        if (open) {
            Log.v(TAG, (debug ? "[debug] " : "") + msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
