/*
 * Sends debug and error messages to android.util.Log under a decoded prefix plus the caller's tag.
 * Messages are dropped unless setDebugEnabled(true) has been called, since the flag starts false.
 */
package com.cmic.sso.sdk.util;

import android.util.Log;

/**
 * @Description: 打印日志工具类
 *
 */
public class Logger {
    private static final Logger INSTANCE = new Logger();

    public static void setDebugEnabled(boolean debugEnabled) {
        Logger.DEBUG_ENABLED = debugEnabled;
    }

    private static boolean DEBUG_ENABLED = false;

    public static void logDebug(String tag, String s) {
        if (DEBUG_ENABLED) {
            // Joining with an empty string turns a null message into the text null, so Log never
            // receives null.
            Log.d(decode(9, 18, 4237) + tag, "" + s);
        }
    }
    public static void logError(String tag, String s) {
        if (DEBUG_ENABLED) {
            Log.e(decode(0, 9, 2267) + tag, "" + s);
        }
    }

    private static short[] encoded = {2200, 2198, 2200, 2200, 2294, 2184, 2207, 2192, 2273, 4302, 4288, 4302, 4302, 4256, 4318, 4297, 4294, 4279};
    private static String decode(int start, int end, int index)
    {
    	
        final char[] data = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            data[i] = (char)(Logger.encoded[start + i] ^ index);
        }
        return new String(data);
    }
}
