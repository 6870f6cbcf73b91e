/*
 * PacMan's own log lines, written to logcat under the caller's tag.
 */
package com.netease.epay.logs.pacman;

import android.util.Log;

class DebugLog {
    static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
