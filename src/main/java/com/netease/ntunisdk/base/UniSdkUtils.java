/*
 * Shared helpers of the UniSDK layer: logging under the SDK's tags (debug lines only while
 * isDebug is on), facts about the app (package, version) and the device (model, OS version,
 * IMEI, screen, memory, emulator, root), a stable device UDID, and network availability.
 */
package com.netease.ntunisdk.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.util.UUID;

public class UniSdkUtils {
    /** Debug logging and debug-only behaviour of the channels; set from the game's debug mode. */
    public static boolean isDebug = false;

    private static final String UDID_PREFS = "unisdk_udid";
    private static String udid;

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static String getAppPackageName(Context ctx) {
        return ctx == null ? "" : ctx.getPackageName();
    }

    private static PackageInfo packageInfo(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getAppVersionCode(Context ctx) {
        PackageInfo info = packageInfo(ctx);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context ctx) {
        PackageInfo info = packageInfo(ctx);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    public static String getMobileVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Apps may no longer read the IMEI; the Android id stands in for it, "" when unknown. */
    public static String getMobileIMEI(Context ctx) {
        try {
            String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** A random id made on first use and kept in the app's preferences. */
    public static synchronized String getDeviceUDID(Context ctx) {
        if (udid == null && ctx != null) {
            SharedPreferences sp = ctx.getSharedPreferences(UDID_PREFS, Context.MODE_PRIVATE);
            udid = sp.getString("udid", null);
            if (udid == null) {
                udid = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("udid", udid).apply();
            }
        }
        return udid == null ? "" : udid;
    }

    /** Screen width and height in pixels. */
    public static int[] getDisplayPixels(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** Available and total memory in bytes, as text. */
    public static String[] getRamMemory(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return new String[]{String.valueOf(mi.availMem), String.valueOf(mi.totalMem)};
    }

    public static boolean isEmulator(Context ctx) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("robolectric")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }

    public static boolean isDeviceRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
        for (String p : paths) {
            if (new File(p).exists()) {
                return true;
            }
        }
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    public static boolean isNetworkAvailable(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
