/*
 * Keeps one shared Logger for the core package and forwards debug, detail and stack-trace calls to
 * it. d with extra arguments always takes the Logger's formatted path, because the arguments
 * arrive as one Object array.
 */
package com.netease.ntunisdk.core.logs;

public class LoggingCore {
    private static short[] encoded = {496, 465, 479, 470, 509, 465, 460, 475, 6245, 6212, 6218, 6211, 6248, 6212, 6233, 6222, 6255, 6222, 6239, 6218, 6210, 6215};

    // Strings are kept XOR-masked in the table above.
    private static String decode(int index, int len, int key) {
        // Copies table entries index through len-1, each XORed with key.
        char[] result = new char[len - index];
        for (int i = 0; i < len - index; ++i) {
            result[i] = (char) (key ^ encoded[i + index]);
        }
        return new String(result);
    }

    private static final Logger LOGGER = new Logger(decode(0, 8, 446), decode(8, 22, 6187));

    public static void d(String tag) {
        LOGGER.d(tag);
    }

    public static void d(String extra, Object... paras) {
        LOGGER.d(extra, paras);
    }

    public static void detail(String tag) {
        LOGGER.detail(tag);
    }

    public static void logStacktrace(Throwable e) {
        LOGGER.logStackTrace(e);
    }
}
