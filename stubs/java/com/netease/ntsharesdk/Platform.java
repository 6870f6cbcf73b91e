/*
 * Stand-in for the NetEase share SDK's platform base (the share SDK is not in this tree and is
 * not served): dLog writes a debug line of the share SDK.
 */
package com.netease.ntsharesdk;

import android.util.Log;

public class Platform {
    private static final String TAG = "NtShareSdk";

    public static void dLog(String message) {
        Log.d(TAG, message);
    }
}
