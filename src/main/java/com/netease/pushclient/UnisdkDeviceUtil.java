/*
 * Device facts that the push client reports.
 */
package com.netease.pushclient;

import java.util.TimeZone;

public class UnisdkDeviceUtil {

    /** The device's time zone id, for example "Asia/Shanghai". */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
