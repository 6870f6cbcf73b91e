/*
 * Device model and Android version name for the identity logs.
 */
package com.netease.gl.glidentify.utils;

import android.os.Build;

public class DeviceUtils {
    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }
}
