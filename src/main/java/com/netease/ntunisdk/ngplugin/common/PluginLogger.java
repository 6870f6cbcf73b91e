/*
 * Wraps android.util.Log behind one static debugEnabled switch that starts false and changes only
 * through setDebug. Tagged overloads put a fixed 10-character decoded prefix before the caller's
 * tag, untagged ones use a fixed decoded tag, and each call decodes its tag text from its own
 * slice of encryptedStrings. Plain-message overloads drop null or empty messages before checking
 * the switch, while format overloads skip that check and go through formatMessage.
 */
package com.netease.ntunisdk.ngplugin.common;

import android.text.TextUtils;
import android.util.Log;

/**
 * <p>日志打印
 *
 */
public class PluginLogger {

    private static boolean debugEnabled = false;

    public static void d(String debugTag, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (debugEnabled) {
            Log.d(decryptString(10, 20, 1286) + debugTag, message);
        }
    }

    /**
     * A call with two strings resolves to d(String, String) instead of this varargs form, so this
     * overload is reached only when at least one argument follows format or an array is passed.
     */
    public static void d(String debugTag, String format, Object... args) {
        if (debugEnabled) {
            Log.d(decryptString(20, 30, 7206) + debugTag, formatMessage(format, args));
        }
    }

    public static void e(String errorTag, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (debugEnabled) {
            Log.e(decryptString(56, 66, 2376) + errorTag, message);
        }
    }

    /**
     * The only method that ignores debugEnabled, so it logs the message and throwable even when
     * debugging is off.
     */
    public static void e(String errorTag, String message, Throwable throwable) {
        Log.e(decryptString(66, 76, 1440) + errorTag, message, throwable);
    }

    public static void e(String errorTag, String format, Object... args) {
        if (debugEnabled) {
            Log.e(decryptString(76, 86, 1604) + errorTag, formatMessage(format, args));
        }
    }

    /**
     * Logs only the throwable's message through d(String), under that method's untagged tag;
     * nothing is written when the message is null or empty or when debugging is off.
     */
    public static void logStackTrace(Throwable throwable) {
        PluginLogger.d(throwable.getMessage());
    }

    public static void setDebug(boolean debug) {
        PluginLogger.debugEnabled = debug;
    }

    public static void w(String warnTag, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (debugEnabled) {
            Log.w(decryptString(96, 106, 9151) + warnTag, message);
        }
    }

    public static void w(String warnTag, String format, Object... args) {
        if (debugEnabled) {
            Log.w(decryptString(106, 116, 5122) + warnTag, formatMessage(format, args));
        }
    }

    /**
     * With no arguments the format string is returned as is, so a message holding a percent sign
     * is not parsed by String.format, which could otherwise throw for a missing argument.
     */
    private static String formatMessage(String format, Object... args) {
        return (args.length != 0) ? String.format(format, args) : format;
    }

    public static void detail(String detailMessage) {
        if (TextUtils.isEmpty(detailMessage)) {
            return;
        }
        if(debugEnabled) {
            // Uses the 16-character slice 30–46 as its whole tag, longer than the 10-character
            // tags and prefixes of the other methods.
            Log.d(decryptString(30, 46, 602), detailMessage);
        }
    }

    public static void d(String debugMessage) {
        if (TextUtils.isEmpty(debugMessage)) {
            return;
        }
        if (debugEnabled) {
            Log.d(decryptString(0, 10, 9894), debugMessage);
        }
    }

    public static void e(String errorMessage) {
        if (TextUtils.isEmpty(errorMessage)) {
            return;
        }
        if (debugEnabled) {
            Log.e(decryptString(46, 56, 1526), errorMessage);
        }
    }

    public static void w(String warnMessage) {
        if (TextUtils.isEmpty(warnMessage)) {
            return;
        }
        if (debugEnabled) {
            Log.w(decryptString(86, 96, 6558), warnMessage);
        }
    }

    /**
     * Ten 10-character slices and one 16-character slice (30–46) laid end to end over indices
     * 0–116, each decoded with its own key whenever a logging call gets past its checks.
     */
    private static short[] encryptedStrings = {
            9981, 9960, 9921, 9974, 9930, 9939, 9921, 9935, 9928, 9979, 1373, 1352, 1377, 1366, 1386, 1395, 1377,
            1391, 1384, 1371, 7293, 7272, 7233, 7286, 7242, 7251, 7233, 7247, 7240, 7291, 513, 532, 573, 522, 566,
            559, 573, 563, 564, 542, 575, 558, 571, 563, 566, 519, 1453, 1464, 1425, 1446, 1434, 1411, 1425, 1439,
            1432, 1451, 2323, 2310, 2351, 2328, 2340, 2365, 2351, 2337, 2342, 2325, 1531, 1518, 1479, 1520, 1484,
            1493, 1479, 1481, 1486, 1533, 1567, 1546, 1571, 1556, 1576, 1585, 1571, 1581, 1578, 1561, 6597, 6608,
            6649, 6606, 6642, 6635, 6649, 6647, 6640, 6595, 9188, 9201, 9176, 9199, 9171, 9162, 9176, 9174, 9169,
            9186, 5209, 5196, 5221, 5202, 5230, 5239, 5221, 5227, 5228, 5215
    };
    private static String decryptString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char)(encryptedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
