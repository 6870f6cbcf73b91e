/*
 * Measures wall-clock time between mark(o) and a later read for the same key object, using a
 * static map shared by all callers. mark must come first. get and print remove the entry, so each
 * mark is measured only once, and a second read reports no mark.
 */
package com.dev.downloader.utils;

import android.text.TextUtils;

import java.util.HashMap;

public class TimeRecordUtil {
    // must be initialized before TAG, which is decoded from it
    private static short[] encodedChars = { -21893, -21926, -21925, -21936, -31421, -31089, -31087, -27147, -27192, -27188, -27196, -27149, -27196, -27198, -27186, -27181, -27195, -20182, -20119, -20123, -20124, -20103, -20097, -20121, -20113, -20176, -20182, -23623, -17042, -17036, 22145, 22204, 22200, 22192, 22151, 22192, 22198, 22202, 22183, 22193 };
    /**
     * Keys are matched with equals/hashCode. The value is the System.currentTimeMillis() taken at
     * mark.
     */
    private static HashMap<Object, Long> timeMap = new HashMap<>();
    private static String TAG = decode(30,40,22229);
    public static void mark(Object o) {
        // Marking the same key again overwrites the earlier start time.
        timeMap.put(o, System.currentTimeMillis());
    }

    public static String get(Object o) {
        final long mils = getConsumedMilSec(o);
        // -1 means there was no mark. Above 10000 ms the result is whole seconds by integer
        // division (12345 ms gives 12), and otherwise it is raw milliseconds (850 gives 850). Each
        // form gets its own decoded suffix.
        if (mils < 0) return decode(0,4,-21963);
        else if (mils > 10000) return (mils / 1000) + decode(4,5,-31440);
        else return mils + decode(5,7,-31006);
    }

    public static long getConsumedMilSec(Object o, boolean remove) {
        // remove=false lets a caller peek and keep the mark for a later read.
        Long val = remove ? timeMap.remove(o) : timeMap.get(o);
        if (val == null) return -1;
        return System.currentTimeMillis() - val;
    }

    public static long getConsumedMilSec(Object o) {
        return getConsumedMilSec(o, true);
    }

    public static void print(Object o) {
        print(o, null);
    }

    public static void print(Object o, String message) {
        // The two message forms differ only in whether message is placed between o and the elapsed
        // time. Either way get(o) consumes the mark.
        if (TextUtils.isEmpty(message))
            LogUtil.i(decode(7,17,-27231), o + decode(17,27,-20214) + get(o));
        else LogUtil.i(decode(7,17,-27231), o + decode(27,28,-23655) + message + decode(28,30,-17068) + get(o));
    }

    private static String decode(int n1, int n2, int n3) {
        char[] arr = new char[n2-n1];
        for (int i=0;i<n2-n1;i++) { arr[i] = (char)(n3 ^ encodedChars[n1+i]); }
        return new String(arr);
    }
}
