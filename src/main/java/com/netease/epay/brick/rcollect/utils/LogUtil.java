/*
 * Thin wrappers over android.util.Log that pick every tag through tag(prefix). A null or empty
 * prefix gives a fixed default tag. Any other prefix is appended to a fixed head.
 */
package com.netease.epay.brick.rcollect.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {
    private static short[] ENCODED = {-24076, -24126, -24117, -24127, -24182, -24092, -24113, -24126, -24124, -24116,
            -20902, -20884, -20891, -20881, -20956, -20918, -20895, -20884, -20886, -20894, -20906, 21445, 21491, 21498,
            21488, 21435, 21461, 21502, 21491, 21493, 21501};

    /**
     * Not read by any method here; tag() builds its tags separately.
     */
    private static String TAG = decode(21, 31, 21398);

    public static void i(String log) {
        i(null, log);
    }

    public static void i(String prefix, String log) {
        Log.i(tag(prefix), log);
    }

    public static void e(Throwable e) {
        // Uses the throwable's message as the log text, so e must not be null or getMessage throws
        // NullPointerException.
        e(null, e.getMessage(), e);
    }

    public static void e(String log, Throwable e) {
        e(null, log, e);
    }

    public static void e(String prefix, String log, Throwable e) {
        Log.e(tag(prefix), log, e);
    }

    private static String tag(String prefix) {
        // Null and "" both give the default tag; a prefix such as "Net" gives the fixed head with
        // "Net" appended.
        return TextUtils.isEmpty(prefix) ? decode(0, 10, -24153) : decode(10, 21, -20983) + prefix;
    }

    // XOR-decodes the range [start, end) of ENCODED with key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
