/*
 * Formats log text and hands each finished line to one static callback, doing nothing while no
 * callback is set. The level methods all format tag and message the same way and end in writeLog,
 * which adds a timestamp; the exception variants use the printed stack trace. writeLog swallows
 * any error from formatting or from the callback.
 */
package com.alipay.sdk.image;

import com.alipay.sdk.interior.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SdkLogger {


    private static short[] encodedChars;
    /**
     * Receives every finished line; null turns output off.
     */
    public static Log.ISdkLogCallback callback;
    public static String presetLabel;
    static {
        short[] arr = new short[47];
        arr[0] = 4166; arr[1] = 4152; arr[2] = 4206; arr[3] = 4160; arr[4] = 4166; arr[5] = 4152;
        arr[6] = 4206; arr[7] = 4160; arr[8] = 5585; arr[9] = 5585; arr[10] = 5507; arr[11] = 5588;
        arr[12] = 5588; arr[13] = 5507; arr[14] = 5578; arr[15] = 5578; arr[16] = 5527; arr[17] = 5610;
        arr[18] = 5610; arr[19] = 5610; arr[20] = 5429; arr[21] = 5423; arr[22] = 5378; arr[23] = 5383;
        arr[24] = 5406; arr[25] = 5391; arr[26] = 5399; arr[27] = 5437; arr[28] = 5418; arr[29] = 5413;
        arr[30] = 5427; arr[31] = 5454; arr[32] = 5451; arr[33] = 5405; arr[34] = 5454; arr[35] = 5451;
        arr[36] = 5405; arr[37] = 7993; arr[38] = 7555; arr[39] = 7566; arr[40] = 7563; arr[41] = 7570;
        arr[42] = 7555; arr[43] = 7579; arr[44] = 7569; arr[45] = 7558; arr[46] = 7561;
        encodedChars = arr;
        presetLabel = decodeString(38, 47, 7650);
    }
    // ================= Log ================
    public static void setCallback(Log.ISdkLogCallback cb) {
        callback = cb;
    }

    public static void logException(String tag, String message, Throwable throwable) {
        // The stack trace follows after a one-character separator; throwable must be non-null,
        // because stackTraceToString calls a method on it outside any catch.
        String base = formatMessage(tag, message);
        String stack = stackTraceToString(throwable);
        writeLog(base + decodeString(37, 38, 7961) + stack);
    }

    public static void logException(Throwable throwable) {
        // A null throwable is ignored, and failures while printing its trace are swallowed.
        if (throwable == null) return;
        try {
            String stack = stackTraceToString(throwable);
            writeLog(stack);
        } catch (Throwable ignored) {
        }
    }

    public static void logDebug(String tag, String message) {
        // logDebug, logInfo, logWarn and logError produce identical lines, and the level is not
        // included in the text.
        String msg = formatMessage(tag, message);
        writeLog(msg);
    }

    public static void logInfo(String tag, String message) {
        String msg = formatMessage(tag, message);
        writeLog(msg);
    }

    public static void logWarn(String tag, String message) {
        String msg = formatMessage(tag, message);
        writeLog(msg);
    }

    public static void logError(String tag, String message) {
        String msg = formatMessage(tag, message);
        writeLog(msg);
    }

    public static String stackTraceToString(Throwable throwable) {
        // Captures the printStackTrace output, including any cause chain, into a string.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        return sw.toString();
    }

    public static void writeLog(String text) {
        try {
            // Checked first so nothing is formatted while logging is off.
            if (callback == null) {
                return;
            }
            // A new SimpleDateFormat is built on each call, so no formatter is shared between
            // threads; the timestamp uses the default locale.
            String timestamp = new SimpleDateFormat(decodeString(8, 20, 5561),
                    Locale.getDefault()).format(new Date());
            String line = String.format(decodeString(20, 37, 5486), timestamp, text);
            callback.onLogLine(line);
        } catch (Throwable ignored) {
        }
    }

    public static String formatMessage(String tag, String message) {
        // A null tag or message becomes an empty string before formatting.
        String t = tag != null ? tag : "";
        String m = message != null ? message : "";
        return String.format(decodeString(0, 8, 4125), t, m);
    }

    private static String decodeString(int start, int end, int key) {
        char[] out = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            short c = encodedChars[start + i];
            out[i] = (char) (c ^ key);
        }
        return new String(out);
    }
}
