/*
 * Constants of the push client: the broadcasts it sends to the app's PushClientReceiver, the
 * intent extra that carries a notification message, and the day masks of local notifications.
 */
package com.netease.push.utils;

public class PushConstants {
    /** A new device id (extra EXTRA_DEVID). */
    public static final String ACTION_NEW_ID = "com.netease.push.NEW_ID";
    /** A pass-through message (extra EXTRA_MESSAGE). */
    public static final String ACTION_MESSAGE = "com.netease.push.MESSAGE";
    /** A notification was clicked (extra EXTRA_MESSAGE). */
    public static final String ACTION_NOTIFICATION_CLICK = "com.netease.push.NOTIFICATION_CLICK";
    /** Suffix of the app's broadcast permission (package name + suffix). */
    public static final String PERMISSION_SUFFIX = ".permission.ngpush";
    public static final String EXTRA_DEVID = "devid";
    /** A NotifyMessage as JSON. */
    public static final String EXTRA_MESSAGE = "message";

    /** The bit of day (1 to 31) in a month-repeat mask. */
    public static int MONTH_DAY(int day) {
        return 1 << (day - 1);
    }
}
