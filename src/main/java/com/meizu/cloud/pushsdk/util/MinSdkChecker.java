/*
 * The platform levels the push SDK's features need.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;

public class MinSdkChecker {

    /** Notification.Builder with styles and custom views (API 16). */
    public static boolean isSupportNotificationBuild() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /** Icons set from drawables and broadcasts between apps (API 23): messages are then broadcast. */
    public static boolean isSupportSetDrawableSmallIcon() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Whether the package takes a message as JSON text: this app does, another only when installed. */
    public static boolean isSupportTransmitMessageValue(Context context, String packageName) {
        return context.getPackageName().equals(packageName) || MzSystemUtils.isPackageInstalled(context, packageName);
    }

    /** Video notifications are a Flyme feature. */
    public static boolean isSupportVideoNotification() {
        return MzSystemUtils.isMeizuAndFlyme();
    }
}
