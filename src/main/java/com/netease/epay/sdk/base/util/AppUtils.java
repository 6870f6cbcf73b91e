/*
 * Facts about this app and other installed apps: name and versions, whether this app is the
 * wallet app itself (its package is the SDK's own, com.netease.epay) or the SDK's own build, and
 * opening another app by URL.
 */
package com.netease.epay.sdk.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppUtils {
    // the SDK's root package, read from its own classes
    private static final String SDK_PACKAGE = AppUtils.class.getName().replaceAll("\\.sdk\\..*$", "");

    public static String getApplicationName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? null : label.toString();
    }

    private static PackageInfo packageInfo(String packageName, Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context.getPackageName(), context, 0);
        return info == null ? null : info.versionName;
    }

    /** The version code of an installed app; -1 when it is not installed. */
    public static int getAppVersionCode(String packageName, Context context) {
        PackageInfo info = packageInfo(packageName, context, 0);
        return info == null ? -1 : info.versionCode;
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        return packageName != null && context != null && packageInfo(packageName, context, 0) != null;
    }

    /** True when this app is the wallet app itself. */
    public static boolean isEpayApp(Context context) {
        return context != null && SDK_PACKAGE.equals(context.getPackageName());
    }

    /** True when this app is the SDK's own build. */
    public static boolean isEpaySDK(Context context) {
        return context != null && context.getPackageName().startsWith(SDK_PACKAGE + ".sdk");
    }

    /** Opens another app at a URL; false when no app takes it. */
    public static boolean openOuterApp(Activity activity, String url, boolean newTask) {
        if (activity == null || url == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return startUnSafeIntentActivity(activity, intent);
    }

    /** Starts an intent of another app; false when none takes it. */
    public static boolean startUnSafeIntentActivity(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtil.e("no app for " + intent);
            return false;
        }
    }
}
