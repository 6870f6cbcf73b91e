/*
 * The voice engine's log calls: debug, warning and error lines go to android.util.Log under
 * the caller's tag.
 */
package com.netease.cc.org.webrtc;

import android.util.Log;

public class Logging {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
