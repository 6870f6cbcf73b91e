/*
 * Whether the device is on Wi-Fi, for downloads that wait for it.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;

public class NetworkUtils {

    public static boolean isWifiConnected(Context context) {
        return "wifi".equals(MzSystemUtils.getNetWorkType(context));
    }
}
