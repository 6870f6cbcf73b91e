/*
 * The mpay SDK's one log door. Every part of the SDK writes its debug, info, warning and error
 * lines and its caught exceptions through these static methods, which print them with
 * android.util.Log under one tag. Lines at debug and info level print only while debug output is
 * on (setDebug); warnings, errors and exceptions always print.
 */
package com.netease.mpay;

import android.util.Log;

public final class Logger {
    // Tag of every line the SDK prints.
    private static final String TAG = "mpay";
    // Debug and info lines print only while this is true.
    private static volatile boolean debug = true;

    private Logger() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * Logs a message, or a throwable with its stack trace at error level. Any other object is
     * logged through its toString.
     */
    public static void log(Object message) {
        if (message instanceof Throwable) {
            logThrowable((Throwable) message);
        } else if (debug) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    // Logs a format string filled with the given arguments.
    public static void log(String format, Object... args) {
        logWithArgs(format, args);
    }

    public static void logWithArgs(String format, Object[] args) {
        if (debug) {
            Log.d(TAG, format(format, args));
        }
    }

    public static void d(String message) {
        log(message);
    }

    public static void d(String format, Object[] args) {
        logWithArgs(format, args);
    }

    public static void debug(Object message) {
        log(message);
    }

    public static void debug(String format, Object[] args) {
        logWithArgs(format, args);
    }

    public static void logDebug(String message) {
        log(message);
    }

    // Logs a named value as "name: value".
    public static void debugValue(String name, Object value) {
        log(name + ": " + value);
    }

    public static void i(String message) {
        info(message);
    }

    public static void info(String message) {
        if (debug) {
            Log.i(TAG, String.valueOf(message));
        }
    }

    public static void logInfo(String message) {
        info(message);
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    // Logs an error message, or a throwable with its stack trace.
    public static void error(Object error) {
        if (error instanceof Throwable) {
            logThrowable((Throwable) error);
        } else {
            Log.e(TAG, String.valueOf(error));
        }
    }

    public static void logError(Object error) {
        error(error);
    }

    public static void logException(Throwable t) {
        logThrowable(t);
    }

    public static void logThrowable(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    // A format that does not match its arguments still gives a line: the format and the arguments.
    private static String format(String format, Object[] args) {
        if (args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format + " " + java.util.Arrays.toString(args);
        }
    }
}
