/*
 * Wraps android.util.Log so that debug, warning and error messages are written only while a static
 * flag is on. setDebug turns the flag on only when a particular path exists under the external
 * storage root. Every tag and fixed text is rebuilt at run time by decodeString, which XORs a
 * slice of one shared short array with a per-call key. The formatting overloads go through
 * createMsg, the plain overloads drop empty content first, and the e overload with a Throwable
 * logs whatever the flag says. Because the flag starts false, initDebug or setDebug must run
 * before anything gated is logged.
 */
package com.netease.sdk.notificationkit.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class NotificationLogger {

    /**
     * Starts false and is changed only by setDebug, so every gated method does nothing until
     * initDebug or setDebug has run.
     */
    private static boolean      isDebug       = false;
    /**
     * Each call site reads a fixed [start, end) slice of this one array, so editing any entry
     * changes whichever decoded text covers that index. The tag slices are 15 entries each.
     */
    private static short[] encodedStrings = {9740, 9773, 9782, 9771, 9764, 9771, 9761, 9763, 9782, 9771, 9773, 9772, 9737, 9771, 9782
            , 3532, 3565, 3574, 3563, 3556, 3563, 3553, 3555, 3574, 3563, 3565, 3564, 3529, 3563, 3574
            , 2081, 2048, 2075, 2054, 2057, 2054, 2060, 2062, 2075, 2054, 2048, 2049, 2084, 2054, 2075
            , 6858, 6891, 6896, 6893, 6882, 6893, 6887, 6885, 6896, 6893, 6891, 6890, 6863, 6893, 6896
            , 504, 473, 450, 479, 464, 479, 469, 471, 450, 479, 473, 472, 509, 479, 450
            , 334, 367, 372, 361, 358, 361, 355, 353, 372, 361, 367, 366, 331, 361, 372
            , 6858, 6891, 6896, 6893, 6882, 6893, 6887, 6885, 6896, 6893, 6891, 6890, 6863, 6893, 6896
            , 29450, 29452, 29471, 29469, 29467, 22347, 22345, 22355, 22344, 22354, 22339, 22338, 29853, 29911, 29906
            , 29895, 29906, 23105, 23131, 23162, 23105, 23110, 23164, 23147, 23140, 21943, 21940, 21926, 21936, 21008
            , 21009, 21014, 20993, 21011, 21035, 21016, 21019, 21011, 21719, 21748, 21756, 21710, 21743, 21746
            , 21751, 21736, 21691, 21696, 21736, 21758, 21743, 21727, 21758, 21753, 21742, 21756, 21702, 21691
            , 21758, 21731, 21746, 21736, 21743, 21691, 21757, 21746, 21751, 21758, 21691, 21670, 21691, 17126
            , 17093, 17101, 17151, 17118, 17091, 17094, 17113, 17034, 17137, 17113, 17103, 17118, 17134, 17103, 17096
            , 17119, 17101, 17143, 17034, 17135, 17106, 17097, 17103, 17114, 17118, 17091, 17093, 17092, 17034, 17047
            , 21216, 21187, 21195, 21241, 21208, 21189, 21184, 21215, 21132, 21239, 21215, 21193, 21208, 21224, 21193
            , 21198, 21209, 21195, 21233, 21132, 21185, 21221, 21215, 21224, 21193, 21198, 21209, 21195, 21132, 21137
            , 2288, 2257, 2250, 2263, 2264, 2263, 2269, 2271, 2250, 2263, 2257, 2256, 2293, 2263, 2250
            , 6757, 6724, 6751, 6722, 6733, 6722, 6728, 6730, 6751, 6722, 6724, 6725, 6752, 6722, 6751
            , 7940, 7973, 7998, 7971, 7980, 7971, 7977, 7979, 7998, 7971, 7973, 7972, 7937, 7971, 7998
            , 25855, 25822, 25797, 25816, 25815, 25816, 25810, 25808, 25797, 25816, 25822, 25823, 25850, 25816, 25797
    };
    private static  String LOG_TAG       = decodeString(282, 297, 25777);

    /**
     * The decoded prefix is placed before the caller's tag, so Log receives prefix plus tag.
     * Unlike the two-argument d, an empty fmt is not filtered out here.
     */
    public static void d(String tag, String fmt, Object... args) {
        if (isDebug) {
            Log.d(decodeString(30, 45, 2159) + tag,
                  createMsg(fmt, args));
        }
    }

    public static void w(String tag, String fmt, Object ... args) {
        if (isDebug) {
            Log.w(decodeString(267, 282, 8010) + tag, createMsg(fmt, args));
        }
    }

    public static void e(String tag, String fmt, Object ... args) {
        if (isDebug) {
            Log.e(decodeString(90, 105, 6788) + tag, createMsg(fmt, args));
        }
    }

    /**
     * Returns before the flag check when content is null or empty, so nothing is logged for such
     * input even in debug mode.
     */
    public static void d(String tag, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (isDebug) {
            Log.d(decodeString(15, 30, 3458) + tag, content);
        }
    }

    public static void w(String tag, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (isDebug) {
            Log.w(decodeString(252, 267, 6699) + tag, content);
        }
    }

    public static void e(String tag, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (isDebug) {
            Log.e(decodeString(60, 75, 438) + tag, content);
        }
    }

    /**
     * Uses the decoded text alone as the tag, with no caller tag appended.
     */
    public static void d(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (isDebug) {
            Log.d(decodeString(0, 15, 9794), content);
        }
    }

    public static void w(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (isDebug) {
            Log.w(decodeString(237, 252, 2238), content);
        }
    }

    public static void e(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (isDebug) {
            Log.e(decodeString(45, 60, 6788), content);
        }
    }

    /**
     * Not gated on isDebug, so an error with a Throwable is always written, even when debugging is
     * off.
     */
    public static void e(String tag, String message, Throwable throwable) {
        Log.e(decodeString(75, 90, 256) + tag, message,
              throwable);
    }

    /**
     * PRIVATE FUNCTION
     */
    private static String createMsg(String fmt, Object ... args) {
        // With no varargs, fmt is returned unchanged, so a literal % is never run through
        // String.format. With args, a mismatch between fmt and args throws from String.format.
        // Example: "id=%d" with {7} gives "id=7", and "50%" with no args gives "50%".
        String logMsg;
        if (args.length != 0) {
            logMsg = String.format(fmt, args);
        } else {
            logMsg = fmt;
        }

        return logMsg;
    }

    /**
     * DEBUG FUNCTION
     */
    public static void initDebug() {
        // Returns early once the flag is on, so repeated calls skip the storage check; while it is
        // off, every call checks again.
        if (isDebug) {
            return;
        }

        setDebug();
    }

    public static boolean getDebug() {
        return isDebug;
    }

    /**
     * 检查是否打开Debug的开关：sd卡根目录下存在指定的文件时打开
     * */
    public static void setDebug() {
        String tag = decodeString(105, 110, 29566);
        // Reset first so the flag reflects only this check; any exception below leaves it false.
        isDebug = false;
        try {
            String sdPath = Environment.getExternalStorageState();
            // The path is built and tested only when the external storage state equals the decoded
            // expected state.
            if (sdPath.equals(decodeString(110, 117, 22310))) {
                String sdCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
                // Five decoded segments are joined with File.separator below the external storage
                // root. exists() is true whether that path is a file or a directory.
                String filePath = sdCardRoot + File.separator+
                        decodeString(117, 122, 29875)+ File.separator+
                        decodeString(122, 130, 23087) + File.separator +
                        decodeString(130, 134, 21973)+ File.separator+
                        decodeString(134, 143, 21108);
                File  dir = new File(filePath);
                if(dir.exists()){
                    Log.d(tag, decodeString(143, 176, 21659)+ dir.getAbsolutePath());
                    isDebug = true;
                }
            }
        } catch (Exception e) {
            // Exceptions from the storage calls are logged and swallowed, so setDebug does not
            // propagate them and the flag stays false.
            Log.d(tag, decodeString(176, 207, 17066) + e.toString());
            e.printStackTrace();
        }

        // Logs the final state through Log directly, so it appears whether or not debugging ended
        // up on.
        Log.d(tag, decodeString(207, 237, 21164) + isDebug);
    }
    /**
     * Each char is encodedStrings[i] XOR decodeKey for i in [index, end), giving end - index
     * chars; an end beyond the array throws ArrayIndexOutOfBoundsException. Example: entry 5 with
     * key 3 yields char 6.
     */
    private static String decodeString(int index, int end, int decodeKey) {
        char[] tmpChar = new char[end-index];
        for (int i=index; i<end; i++) {
            tmpChar[i - index] = (char) (encodedStrings[i] ^ decodeKey);
        }
        return new String(tmpChar);
    }
}
