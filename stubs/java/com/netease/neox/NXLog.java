/*
 * Stand-in for the NeoX engine's logger: writes to the Android log under the tag "NXLog".
 */
package com.netease.neox;

import android.util.Log;

public class NXLog {
    private static final String TAG = "NXLog";

    public static void i(int level, String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, "exception", e);
    }
}
