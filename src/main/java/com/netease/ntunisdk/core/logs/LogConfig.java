/*
 * Holds one log setting: a threshold level, a target code and a pattern string, all fixed at
 * construction. Logger keeps one instance as its global config, builds the default via
 * createDefault, and calls wrapperLog to prefix each message with a label for its type.
 */
package com.netease.ntunisdk.core.logs;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Log配置
 *
 */


public class LogConfig {
    private static short[] encoded = {5405, 5475, 5430, 5483, 5475, 5418, 5483, 5475, 5413, 5403, 5483, 5477, 5475, 5426, 5500, 5475, 5419, -582, -579, -587, -580, -9738, -9737, -9744, -9753, -9739, -1261, -1275, -1258, -1270, -8015, -8026, -8026, -8005, -8026, -8891, -8901, -8851, -8893, -8924, -8901, -8851, 11146, 11147, 11148, 11163, 11145, -11866, -11855, -11855, -11860, -11855, -29829, -29828, -29836, -29827, 24059, 24045, 24062, 24034};

    // Strings are kept XOR-masked in the table above.
    private static String decode(int index, int len, int key) {
        char[] result = new char[len - index];
        for (int i = 0; i < len - index; ++i) {
            result[i] = (char) (key ^ encoded[i + index]);
        }
        return new String(result);
    }

    /**
     * Public, non-final and built at class load; wrapperLog does not read these and decodes its
     * own labels instead.
     */
    public static String TYPE_ERROR_TEXT = decode(47, 52, -11805);
    public static String TYPE_WARN_TEXT = decode(56, 60, 23980);
    public static String TYPE_INFO_TEXT = decode(52, 56, -29902);
    public static String TYPE_DEBUG_TEXT = decode(42, 47, 11214);

    /**
     * 写入到控制台
     */
    public static final int LOG_TARGET_CONSOLE = 0x00;

    /**
     * 写入到文件
     */
    public static final int LOG_TARGET_FILE = 0x01;

    /**
     * 写入到远程服务器
     */
    public static final int LOG_TARGET_REMOTE = 0x02;

    /**
     * Compared against Logger's TYPE_ constants, which run from -1 to 2; a message of type T
     * prints only when this value is at least T.
     */
    public final int level;
    public final int target;
    public final String conversionPattern;

    public LogConfig(int level, int target, String conversionPattern) {
        this.level = level;
        this.target = target;
        this.conversionPattern = conversionPattern;
    }

    static LogConfig createDefault() {
        // The default level is TYPE_INFO, so debug and detail output stays off until Logger
        // switches to a debug config.
        return new LogConfig(Logger.TYPE_INFO, LOG_TARGET_CONSOLE, decode(0, 17, 5446));
    }

    public String wrapperLog(int type, String log) {
        // The header is a format string taking two arguments: the type label first, then the
        // message text.
        String logHeader = decode(35, 42, -8930);
        String typeString;
        switch (type) {
            case Logger.TYPE_ERROR:
                typeString = decode(30, 35, -7948);
                break;
            case Logger.TYPE_DEBUG:
                typeString = decode(21, 26, -9806);
                break;
            case Logger.TYPE_WARN:
                typeString = decode(26, 30, -1212);
                break;
            // TYPE_INFO and any value outside the three cases above share this default label.
            default:
                typeString = decode(17, 21, -525);
        }
        return String.format(logHeader, typeString, log);
    }

    /**
     * 日志目标
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogTarget {
    }

    /**
     * 级别
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogLevel {
    }
}
