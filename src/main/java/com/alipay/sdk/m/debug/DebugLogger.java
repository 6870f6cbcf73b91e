/*
 * Wraps android.util.Log behind a static enabled flag, so debug, error, info and warn emit nothing
 * until setEnabled(true) is called. Each method builds its message with format, which prints the
 * format string through a decoded pattern and then renders args as key/value pairs joined by a
 * decoded separator. A trailing unpaired argument is appended raw.
 */
package com.alipay.sdk.m.debug;

import android.util.Log;

public class DebugLogger {

    private static short[] encodedChars = {3893, 3939, 3882, 3893, 3939, 9826, 6041, 6119, 6065, 6047, 6114, 3212,
            8356, 8370, 8355, 8339, 8370, 8373, 8354, 8368, 8429, 5643, 5684, 5665, 5674, 5645, 5664, 3444, 3403, 3422,
            3413, 3442, 3423, 9937, 9966, 9979, 9968, 9943, 9978, 4996, 5051, 5038, 5029, 4994, 5039, 4457, 4438, 4419,
            4424, 4463, 4418, 9199, 9168, 9157, 9166, 9193, 9156};
    public static String tag = decode(51, 57, 9120);
    public static boolean enabled;

    public static void setEnabled(boolean enable) {
        // The flag change itself is always logged, even when logging is being turned off.
        Log.d(decode(21, 27, 5700), decode(12, 21, 8407)+enable);
        enabled = enable;
    }

    public static void debug(String fmt, Object... args) {
        if (enabled) {
            String message = format(fmt, args);
            Log.d(decode(27, 33, 3387), message);
        }
    }

    public static void error(String fmt, Object... args) {
        if (enabled) {
            String message = format(fmt, args);
            Log.e(decode(33, 39, 9886), message);
        }
    }

    public static void info(String fmt, Object... args) {
        if (enabled) {
            String message = format(fmt, args);
            Log.i(decode(39, 45, 5067), message);
        }
    }

    public static void warn(String fmt, Object... args) {
        if (enabled) {
            String message = format(fmt, args);
            Log.w(decode(45, 51, 4390), message);
        }
    }

    public static String format(String fmt, Object... args) {
        if (fmt == null && args == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        // A null fmt is replaced by a decoded fallback value before formatting.
        sb.append(String.format(decode(6, 11, 6082), fmt == null ? decode(5, 6, 9807) : fmt));

        if (args != null) {

            int length = args.length;

            int i;
            for (i = 0; i + 1 < args.length; i += 2) {
                Object a = args[i];
                Object b = args[i + 1];

                sb.append(formatPair(a, b));

                // The separator goes only between pairs. With four args, pairs (0,1) and (2,3) are
                // written, and the test i + 1 < 3 holds only for i = 0.
                if (i + 1 < length - 1) {
                    sb.append(decode(11, 12, 3232));
                }
            }

            // With five args the loop stops at i = 4, which equals length - 1, so args[4] is
            // appended without a partner.
            if (i == args.length - 1) {
                sb.append(args[i]);
            }
        }

        return sb.toString();
    }

    public static String formatPair(Object a, Object b) {
        return String.format(decode(0, 5, 3856), a == null ? "" : a, b == null ? "" : b);
    }

    // XOR-decodes a slice of encodedChars with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
