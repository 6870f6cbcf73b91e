/*
 * The device facts a device report carries: its push device id and its screen size in pixels.
 */
package com.meizu.cloud.pushsdk.common.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.meizu.cloud.pushsdk.log.DeviceIdUtil;

public class DeviceUtils {

    public static String getDeviceId(Context context) {
        return DeviceIdUtil.getDeviceId(context);
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics == null ? null : new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
