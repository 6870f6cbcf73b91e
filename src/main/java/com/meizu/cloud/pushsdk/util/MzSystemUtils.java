/*
 * Facts about the device and its apps that the push SDK asks for: the Flyme version and region,
 * the screen and network state, app versions, running processes and receivers; and sending a
 * message broadcast to another app's receiver.
 */
package com.meizu.cloud.pushsdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MzSystemUtils {

    /** The Flyme major version from the build's display name, 0 on other systems. */
    public static int getFlymeVersion() {
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY;
        Matcher m = Pattern.compile("Flyme[^0-9]*([0-9]+)", Pattern.CASE_INSENSITIVE).matcher(display);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    public static boolean isMeizuAndFlyme() {
        return "meizu".equalsIgnoreCase(Build.BRAND) && getFlymeVersion() > 0;
    }

    /** A build for outside mainland China. */
    public static boolean isInternational() {
        return !"CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    public static boolean isOverseas() {
        return isInternational();
    }

    public static String getCurrentLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static boolean isInteractive(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm == null || pm.isInteractive();
    }

    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static Integer getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getDocumentsPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        return dir == null ? context.getFilesDir().getAbsolutePath() : dir.getAbsolutePath();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isRunningProcess(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                if (p.processName != null && p.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The class name of the package's receiver for the action, or null when it has none. */
    public static String findReceiver(Context context, String action, String packageName) {
        Intent intent = new Intent(action).setPackage(packageName);
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        return receivers == null || receivers.isEmpty() ? null : receivers.get(0).activityInfo.name;
    }

    /** Sends the message to the package's receiver of the action (to the package itself when it has none). */
    public static void sendMessageFromBroadcast(Context context, Intent intent, String action, String packageName) {
        intent.setAction(action);
        String receiver = findReceiver(context, action, packageName);
        if (!TextUtils.isEmpty(receiver)) {
            intent.setClassName(packageName, receiver);
        } else {
            intent.setPackage(packageName);
        }
        context.sendBroadcast(intent);
    }
}
