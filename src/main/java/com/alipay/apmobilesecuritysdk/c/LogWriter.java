/*
 * Builds a record of device model, package name, two fixed decoded strings and three caller
 * values, then sets it as the header of LogFile, whose file lies in a directory under the app's
 * files dir, with a file name derived from the current date. The other overloads forward a message or a
 * throwable to the same logger. All three are static synchronized, so calls from different threads
 * are serialized on the class.
 */
package com.alipay.apmobilesecuritysdk.c;

import android.content.Context;
import android.os.Build;

import com.alipay.sdk.m.logging.LogFile;
import com.alipay.sdk.m.logging.LogRecord;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class LogWriter {
    private static short[] $ = {9585, 9522, 9521, 9529, 9585, 9535, 9518, 7069, 7069, 7069, 7069, 7081, 7081, 7040,
            7040, 8483, 8545, 8546, 8554, 7845, 7860, 7860, 7863, 7809, 7815, 7825, 7830, 7821, 7824, 7837, 7863, 7840,
            7855, 7881, 7845, 7848, 7853, 7860, 7845, 7869, 7863, 7840, 7855, 8329, 8340, 8334, 8340, 8330, 8340, 8328,
            8330, 8328, 8328, 8330, 8332, 8331, 8329, 8330, 8329, 8331, 8331};

    // Decodes the table slice [start, end) with the given XOR key
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) ($[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * `context` must be non-null, because `getFilesDir()` is called on it without a guard.
     */
    public static synchronized void writeLog(Context context, String first, String second, String third) {
        LogRecord record = buildRecord(context, first, second, third);
        String dir = context.getFilesDir().getAbsolutePath() + $(0, 7, 9566);
        // The time is taken once per call and formatted with the pattern decoded from [7,15). The
        // slice [15,19) is appended as a fixed suffix.
        Date time = Calendar.getInstance().getTime();
        // File name is built from the current date
        LogFile.setConfig(dir, new SimpleDateFormat($(7, 15, 7140)).format(time) + $(15, 19, 8461), record.toString());
    }

    public static synchronized void logMessage(String str) {
        LogFile.writeLine(str);
    }

    public static synchronized void logThrowable(Throwable th) {
        LogFile.writeThrowable(th);
    }

    /**
     * Not synchronized; it only reads values and creates the record.
     */
    public static LogRecord buildRecord(Context context, String first, String second, String third) {
        String packageName = "";
        // Any failure is swallowed, so the record carries an empty package name instead of
        // aborting the write.
        try {
            packageName = context.getPackageName();
        } catch (Throwable th) {
            // package name stays empty
        }
        // Argument order is model, package, two fixed values, then `first`, `second`, `third`,
        // which is the same order callers pass them to `a(Context,…)`.
        return new LogRecord(Build.MODEL, packageName, $(19, 43, 7908), $(43, 61, 8378), first, second,
                third);
    }
}
