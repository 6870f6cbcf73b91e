/*
 * Holds shared constants: the two speed modes, a flush period in milliseconds, state codes for a
 * notification, a fixed notification id, and three strings built once at class load by XOR-ing
 * slices of a short array, each with its own key.
 */
package com.netease.sdk.notificationkit.common;

public class Constant {
    public static final int SPEED_AVG = 1;
    public static final int SPEED_INSTANT = 2;
    /**
     * 1500 milliseconds, i.e. 1.5 seconds.
     */
    public static final long NOTIFICATION_FLUSH_TIME = 1500L;
    public static final int NOTIFICATION_STOP = 1;
    public static final int NOTIFICATION_START = 0;
    public static final int NOTIFICATION_INIT = -1;
    /**
     * The same value is used as the PendingIntent request code in NotificationFactory.
     */
    public static final int NOTIFY_ID = 163631;
    private static short[] encodedStrings = {-2771, -2778, -2761, -2778, -2782, -2768, -2778, -2788, -2777, -2772, -2764, -2771, -2769, -2772, -2782, -2777, -2788, -2771, -2772, -2761, -2774, -2779, -2774, -2784, -2782, -2761, -2774, -2772, -2771, -2788, -2774, -2777, -28213, -28224, -28207, -28224, -28220, -28202, -28224, -28166, -28223, -28214, -28206, -28213, -28215, -28214, -28220, -28223, -28166, -28213, -28214, -28207, -28212, -28221, -28212, -28218, -28220, -28207, -28212, -28214, -28213, -28166, -28213, -28220, -28216, -28224, -3873, -3874, -3899, -3880, -3881, -3880, -3886, -3888, -3899, -3880, -3874, -3873, -3890, -3903, -3901, -3874, -3882, -3901, -3884, -3902, -3902, -3890, -3899, -3880, -3899, -3875, -3884};
    /**
     * These strings are static but not final, so they are computed when the class initialises and
     * any code can reassign them.
     */
    public static String NOTIFICATION_ID = decodeString(0, 32, -2749);
    public static String NOTIFICATION_NAME = decodeString(32, 66, -28251);
    public static String NOTIFICATION_PROGRESS_TITLE = decodeString(66, 93, -3951);

    // XOR-decodes the slice [start, len) of encodedStrings with the given key
    private static String decodeString(int start, int len, int key) {
        // Each slice yields end minus start characters, e.g. (32, 66) gives 34.
        char[] chars = new char[len - start];

        for(int i = 0; i < len - start; ++i) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }

        return new String(chars);
    }
}
