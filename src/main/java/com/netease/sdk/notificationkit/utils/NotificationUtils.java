/*
 * Static helpers that read the host app's icon resource and turn byte counts or transfer rates
 * into short text with unit suffixes. Both speed methods compute bytes per second and format it
 * through getTransformSize. Every suffix and the number pattern come from decodeString over a
 * private short array with per-call keys.
 */
package com.netease.sdk.notificationkit.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.DecimalFormat;

public class NotificationUtils {
    /**
     * 获取应用的图标
     *
     * @param context
     * @return
     */
    public static int getAppIconResId(Context context) {
        // Stays 0 when the package lookup fails, so callers get 0 rather than an exception.
        int resId = 0;
        try {
            String PackageName = context.getPackageName();
            resId = context.getPackageManager().getPackageInfo(PackageName, 0).applicationInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return resId;
    }

    public static String getInternetTransformSize(long length) {
        String result = "";
        // Thresholds are binary: below 1024 the raw count is used, below 1024*1024 whole kilo
        // units. Example: 5000 gives 5000/1024 = 4 plus the second suffix.
        if (length < 1024L) {
            result = length + decodeString(0, 1, -1684);
        } else if (length / 1024L < 1024L) {
            result = length / 1024L + decodeString(1, 3, -6114);
        } else {
            long M = length / 1024L / 1024L;
            String split = decodeString(3, 4, -2565);
            if (M < 1024L) {
                // M*100/100 equals M and M*100%100 is always 0. Example: M = 3 gives "3", the
                // separator, "0", then the suffix.
                result = M * 100L / 100L + split + M * 100L % 100L
                        + decodeString(4, 6, -10322);
            } else {
                // Example: M = 2048 gives 2048*100/1024 = 200, split into 200/100 = 2 and 200%100
                // = 0.
                result = M * 100L / 1024L / 100L + split
                        + M * 100L / 1024L % 100L + decodeString(6, 8, -1576);
            }
        }
        return result;
    }

    public static String getTransformSize(long length) {
        DecimalFormat df = new DecimalFormat(decodeString(8, 11, -7980));//格式化小数
        // The integer divisions pick the largest binary unit the value reaches, and the float
        // division then keeps the fraction for DecimalFormat. Example: 1536 is below 1024*1024, so
        // 1536/1024f = 1.5 is formatted with the third unit suffix.
        if (length / (1024 * 1024 * 1024) >= 1) {
            return df.format((float) length / (1024 * 1024 * 1024))
                    + decodeString(11, 13, -8182);
        } else if (length / (1024 * 1024) >= 1) {
            return df.format((float) length / (1024 * 1024)) + decodeString(13, 15, -2654);
        } else if (length / (1024) >= 1) {
            return df.format((float) length / (1024)) + decodeString(15, 17, -15886);
        } else {
            return length + decodeString(17, 18, -6292);
        }
    }

    public static String getInternetSpeed(long length, long startTime) {
        // Divides by elapsed seconds as a float. If startTime equals now, a positive length gives
        // Infinity, which the long cast clamps to Long.MAX_VALUE, and a zero length gives NaN,
        // which casts to 0.
        long interval = System.currentTimeMillis() - startTime;
        long fulldate = (long) (length / (interval / 1000f));
        return getTransformSize(fulldate);
    }

    public static String getInternetSpeed(long startLength, long length, long duration) {
        long interval = length - startLength;
        // Rate is the length change over a duration given in milliseconds. Example: 4096 bytes
        // over 2000 ms gives 2048 per second.
        long fulldate = (long) (interval / (duration / 1000f));
        return getTransformSize(fulldate);
    }
    /**
     * Each slice read here is one to three entries long, holding either a unit suffix or the
     * DecimalFormat pattern.
     */
    private static short[] encodedStrings = {-1746, -6059, -6052, -2603, -10269, -10260, -1633, -1638, -7964, -7942, -7964, -8115
            , -8120, -2577, -2592, -15943, -15952, -6354
    };
    private static String decodeString(int index, int end, int decodeKey) {
        char[] tmpChar = new char[end-index];
        for (int i=index; i<end; i++) {
            tmpChar[i - index] = (char) (encodedStrings[i] ^ decodeKey);
        }
        return new String(tmpChar);
    }
}
