/*
 * The download part's log: info lines go to Android's log.
 */
package com.netease.download.util;

import android.util.Log;

public class LogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
