/*
 * Wraps android.util.Log so that output happens only when the debug flag is true, and adds checks
 * for blank and valid strings. A null message is replaced with an empty string before it reaches
 * Log. Each log method returns Log's result, or -1 when nothing was written.
 */
package com.sdk.util;

import android.util.Log;

public class Logger {
    private static short[] encodedChars = {4887, 4876, 4885, 4885, 2779, 2752, 2777, 2777};
    public static int logInfo(String tag, String msg, Boolean debug) {
        if (msg == null) {
            msg = "";
        }
        return debug ? Log.i(tag, msg) : -1;
    }

    private static String decode(int paramStart, int paramEnd, int seed) {
        char[] tmp = new char[paramEnd - paramStart];
        for (int i = 0; i < paramEnd - paramStart; i++) {
            tmp[i] = (char) (encodedChars[paramStart + i] ^ seed);
        }
        return new String(tmp);
    }

    public static int logWarn(String tag, String msg, Boolean debug) {
        if (msg == null) {
            msg = "";
        }
        return debug ? Log.w(tag, msg) : -1;
    }

    public static int logError(String tag, String errorMsg, Boolean debug) {
        if (errorMsg == null) {
            errorMsg = "";
        }
        return debug ? Log.e(tag, errorMsg) : -1;
    }

    /**
     * True for null, empty or whitespace-only input and for one fixed four-character string. For
     * example, "  " gives true because trim leaves a length of 0.
     */
    public static Boolean isBlank(String target) {
        return !(target != null && target.length() != 0 && target.trim().length() != 0 && !decode(0, 4, 4985).equals(target));
    }

    /**
     * True only when the input is non-null, non-empty, not whitespace-only and unequal to a
     * separately decoded four-character string.
     */
    public static Boolean isValid(String target) {
        return target != null && target.length() != 0 && target.trim().length() != 0 && !decode(4, 8, 2741).equals(target) && !target.equals("");
    }
}
