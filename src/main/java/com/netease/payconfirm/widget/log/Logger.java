/*
 * Filters and prints log lines through android.util.Log based on one shared LogEntry, config.
 * logTagged prints only when config.level is 2 or lower, and logWarningTagged only when it is 4 or
 * lower. The starting level of 5 suppresses both, and setDebugEnabled(true) lowers it to 2 so both
 * print. print then picks the Log method from config.level, not from the kind of call, so with
 * level 2 warnings also go out through Log.d.
 */
package com.netease.payconfirm.widget.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class Logger {
    private static short[] stringTable = {
            11494,
            11416,
            11469,
            11408,
            11416,
            11473,
            11408,
            11416,
            11486,
            11488,
            11408,
            11422,
            11416,
            11465,
            11399,
            11416,
            11472,
            9247,
            9262,
            9270,
            9228,
            9248,
            9249,
            9257,
            9254,
            9277,
            9250,
            2884,
            2933,
            2925,
            2903,
            2939,
            2938,
            2930,
            2941,
            2918,
            2937,
            9561,
            9511,
            9586,
            9519,
            9511,
            9582,
            9519,
            9511,
            9569,
            9567,
            9519,
            9505,
            9511,
            9590,
            9528,
            9511,
            9583,
            4466,
            4419,
            4443,
            4449,
            4429,
            4428,
            4420,
            4427,
            4432,
            4431
    };

    /**
     * Starts at level 5, so nothing is printed until setDebugEnabled(true) is called.
     */
    private static LogEntry config = new LogEntry(5, decode(0, 17, 11453));

    public static void setDebugEnabled(boolean debug) {
        // Replaces the whole entry instead of changing it, so each call also resets the tag; false
        // goes back to the silent level 5.
        config = new LogEntry(debug ? 2 : 5, decode(37, 54, 9474));
    }

    public static void logMessage(String text) {
        logTagged(decode(17, 27, 9295), text);
    }

    public static void logWarning(String text) {
        logWarningTagged(decode(54, 64, 4386), text);
    }

    public static void logThrowable(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        // printStackTrace writes the full trace, including causes, into the buffer so it goes out
        // as one log message; a null throwable throws NullPointerException here.
        throwable.printStackTrace(new PrintWriter(stringWriter));
        stringWriter.flush();
        String errorTrace = stringWriter.toString();
        logWarningTagged(decode(27, 37, 2836), errorTrace);
    }

    public static void logTagged(String tag, String text) {
        if (2 < config.level) {
            return;
        }
        print(config.level, tag, text);
    }

    public static void logWarningTagged(String tag, String text) {
        if (4 < config.level) {
            return;
        }
        print(config.level, tag, text);
    }

    private static void print(int level, String tag, String text) {
        String[] argsArry = LogEntry.buildLogArgs(level, tag, text);
        // 1 goes to Log.v, 2 to Log.d, 3 to Log.i and 4 to Log.w; any other level prints nothing,
        // although the arguments are still built first.
        if (level != 1) {
            if (level != 2) {
                if (level == 3) {
                    Log.i(argsArry[0], argsArry[1]);
                    return;
                } else {
                    if (level == 4) {
                        Log.w(argsArry[0], argsArry[1]);
                        return;
                    }
                    return;
                }
            }
            Log.d(argsArry[0], argsArry[1]);
            return;
        }
        Log.v(argsArry[0], argsArry[1]);
    }

    // XORs a slice of the string table with the given key
    private static String decode(int start, int end, int key) {
        char[] out = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            out[i] = (char) (stringTable[start + i] ^ key);
        }
        return new String(out);
    }
}
