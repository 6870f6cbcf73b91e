/*
 * Stand-in for the QQ open SDK's log (the QQ SDK is not served by any registry): debug, info,
 * verbose and error lines go to android.util.Log under the caller's tag.
 */
package com.tencent.open.log;

import android.util.Log;

public class SLog {
    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
