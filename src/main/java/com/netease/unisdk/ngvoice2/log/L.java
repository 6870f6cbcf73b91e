/*
 * Gates Android logcat output behind a static flag that setDebug sets, so while it is false only
 * the Throwable variant of e writes anything. The tag-taking methods prepend a short decoded
 * prefix to the caller's tag, the varargs variants build the message through createMsg, and the
 * single-argument variants log under a fixed decoded tag.
 */
package com.netease.unisdk.ngvoice2.log;

import android.text.TextUtils;
import android.util.Log;

public class L {

    private static short[] encodedChars = new short[] { 6933, 6940, 6925, 7032, 6495, 6486, 6471, 6450, 3172, 3181, 3196, 3081, 2322, 2331, 2314, 2431, 222, 215, 198, 179, 728, 721, 704, 693, 1366, 1375, 1358, 1339, 938, 931, 946, 967, 7413, 7420, 7405, 7320, 842, 835, 850, 807, 27968, 27977, 27992, 27949 };

    private static String LOG_TAG = decodeString(40, 44, 27918);

    /**
     * Starts false, so the gated methods stay silent until setDebug(true) runs.
     */
    private static boolean isDebug;

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void d(String tag, String message, Object... args) {
        if (isDebug) {
            tag = decodeString(8, 12, 3114) + tag;
            message = createMsg(message, args);
            Log.d(tag, message);
        }
    }

    public static void w(String tag, String message, Object... args) {
        if (isDebug) {
            tag = decodeString(36, 40, 772) + tag;
            message = createMsg(message, args);
            Log.w(tag, message);
        }
    }

    public static void e(String tag, String message, Object... args) {
        if (isDebug) {
            tag = decodeString(24, 28, 1304) + tag;
            message = createMsg(message, args);
            Log.e(tag, message);
        }
    }

    /**
     * Null or empty messages return before the debug check, while the varargs overloads have no
     * such check and still log them.
     */
    public static void d(String tag, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (isDebug) {
            tag = decodeString(4, 8, 6417) + tag;
            Log.d(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (isDebug) {
            tag = decodeString(32, 36, 7355) + tag;
            Log.w(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (isDebug) {
            tag = decodeString(16, 20, 144) + tag;
            Log.e(tag, message);
        }
    }

    public static void d(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (isDebug) {
            Log.d(decodeString(0, 4, 7003), message);
        }
    }

    public static void w(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (isDebug) {
            Log.w(decodeString(28, 32, 996), message);
        }
    }

    public static void e(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (isDebug) {
            Log.e(decodeString(12, 16, 2396), message);
        }
    }

    /**
     * This variant is not gated by isDebug and does not skip empty messages, so it logs even with
     * debugging off.
     */
    public static void e(String tag, String message, Throwable throwable) {
        tag = decodeString(20, 24, 662) + tag;
        Log.e(tag, message, throwable);
    }

    /**
     * Formats only when arguments are present, so a message with no arguments keeps any literal
     * percent sign; with arguments, a pattern that does not match them makes String.format throw.
     */
    private static String createMsg(String format, Object... args) {
        if (args.length != 0) {
            format = String.format(format, args);
        }
        return format;
    }

    /**
     * Decodes the half-open range from..to: each short is XORed with key and its low 16 bits
     * become one char, so decodeString(8, 12, k) yields four characters.
     */
    private static String decodeString(int from, int to, int key) {
        char[] chars = new char[to - from];
        for (int i = 0; i < to - from; i++)
            chars[i] = (char) (encodedChars[from + i] ^ key);
        return new String(chars);
    }
}
