/*
 * Reads the host app's display name, and an identifier made of the package name plus version, from
 * PackageManager. getPackageInfo looks up the host package and is the shared lookup, called again
 * by each public method. Errors are printed and turned into null or an empty string.
 */
package com.cmic.sso.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * @Description: 获取App基本数据
 *
 */
public class AppInfo {

    public static String getAppName(Context context) {
        String app_name = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // If the package info is missing, getPackageName gives an empty name, this lookup
            // throws, and the catch leaves app_name null.
            final ApplicationInfo info = packageManager.getApplicationInfo(
                    getPackageName(context), 0);
            String labelName = (String) packageManager.getApplicationLabel(info);
            if (labelName != null) {
                return labelName;
            }
            // Fallback when the label is null: the labelRes resource id is resolved through the
            // app's own resources.
            PackageInfo packageInfo = getPackageInfo(context);
            if (packageInfo == null) {
                return null;
            }
            app_name = context.getResources().getString(packageInfo.applicationInfo.labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return app_name;
    }

    public static String getAppIdentifier(Context context) {
        try {
            PackageInfo packageInfo = getPackageInfo(context);
            if (packageInfo != null) {
                // Joins the package name and versionName with one decoded character; a null
                // versionName is appended as the text null.
                return getPackageName(context) + decode(0, 1, 6673) + packageInfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static PackageInfo getPackageInfo(Context context) {

        PackageInfo packageInfo;
        try {
            // Flags 0 ask for the basic package record only.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return packageInfo;
    }

    private static String getPackageName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo == null ? "" : packageInfo.packageName;
    }

    private static short[] encoded = {6711};
    private static String decode(int start, int end, int index)
    {
        final char[] data = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            data[i] = (char)(AppInfo.encoded[start + i] ^ index);
        }
        return new String(data);
    }
}
