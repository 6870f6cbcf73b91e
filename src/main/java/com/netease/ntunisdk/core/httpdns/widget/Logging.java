/*
 * Holds one shared Logger for the httpdns widget code and forwards debug, detail and stack-trace
 * calls to it, so output follows that Logger's global level and detail switches.
 */
package com.netease.ntunisdk.core.httpdns.widget;

import com.netease.ntunisdk.core.logs.Logger;

public class Logging {
    private static short[] encoded = {1223, 1254, 1256, 1249, 1217, 1277, 1277, 1273, 1229, 1255, 1274, 1937, 1968, 1982, 1975, 1943, 1963, 1963, 1967, 1947, 1969, 1964, 1947, 1978, 1963, 1982, 1974, 1971};

    // Strings are kept XOR-masked in the table above.
    private static String decode(int index, int len, int key) {
        // Takes table entries from index through len-1 and XORs each with key, so decode(0, 11, k)
        // gives 11 characters.
        char[] result = new char[len - index];
        for (int i = 0; i < len - index; ++i) {
            result[i] = (char) (key ^ encoded[i + index]);
        }
        return new String(result);
    }

    /**
     * The first argument becomes the normal tag and the second the tag used for detail output.
     */
    private static final Logger LOGGER = new Logger(decode(0, 11, 1161), decode(11, 28, 2015));

    public static void d(String tag) {
        LOGGER.d(tag);
    }

    public static void d(String extra, Object... paras) {
        LOGGER.d(extra, paras);
    }

    public static void detail(String tag) {
        LOGGER.detail(tag);
    }

    public static void detail(String extra, Object... paras) {
        LOGGER.detail(extra, paras);
    }

    public static void logStacktrace(Throwable e) {
        LOGGER.logStackTrace(e);
    }
}
