/*
 * Collects device details such as screen size, build fields, storage state and network type into
 * strings for reporting. Two static fields cache results for the life of the process:
 * getScreenSize fills screenSize and getDeviceInfo fills deviceInfo. getDeviceInfo calls the IMEI
 * stub and the NetworkUtils helpers while building its text. The identifier methods and
 * getDefaultValue always return an empty string, and the decoded labels come from the static short
 * table.
 */
package com.tencent.open.report;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Locale;

public class DeviceInfo {
    /**
     * Null until the first getDeviceInfo call succeeds; after that, the same string is returned
     * without reading the device again.
     */
    private static String deviceInfo;
    /**
     * An empty value is not treated as cached, so getScreenSize keeps retrying until it can store
     * a non-empty size.
     */
    private static String screenSize;
    private static short[] strings;

    static {
        short[] sArr = new short[]{(short) 7641, (short) 7623, (short) 7616, (short) 7626, (short) 7617, (short) 7641, (short) 5441, (short) 9804, (short) 9810, (short) 9813, (short) 9823, (short) 9812, (short) 9804, (short) 1246, (short) 1242, (short) 1234, (short) 1246, (short) 1162, (short) 8196, (short) 8198, (short) 8205, (short) 8204, (short) 8197, (short) 8276, (short) 9823, (short) 9795, (short) 9741, (short) 8325, (short) 8340, (short) 8333, (short) 8328, (short) 8321, (short) 8338, (short) 8321, (short) 8328, (short) 8409, (short) 3593, (short) 3586, (short) 3603, (short) 3600, (short) 3592, (short) 3605, (short) 3596, (short) 3674, (short) 5438, (short) 5417, (short) 5422, (short) 5420, (short) 5439, (short) 5417, (short) 5488, (short) 8155, (short) 8153, (short) 8131, (short) 8152, (short) 8130, (short) 8147, (short) 8146, (short) 5965, (short) 5952, (short) 5978, (short) 5977, (short) 5957, (short) 5960, (short) 5968, (short) 5908, (short) 3148, (short) 3136, (short) 3151, (short) 3156, (short) 3100, (short) 8644, (short) 8480, (short) 8510, (short) 8497, (short) 8510, (short) 8554};
        strings = sArr;
    }

    // Decodes an XOR-obfuscated string from the table.
    private static String decodeString(int start, int end, int key) {
        char[] stringChars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            stringChars[i] = (char) (strings[start + i] ^ key);
        }
        return new String(stringChars);
    }

    /**
     * Always returns an empty string; the context is not used.
     */
    public static String getAndroidId(Context context) {
        return "";
    }

    /**
     * Always returns an empty string, so the matching field in getDeviceInfo is a label with no
     * value.
     */
    public static String getImei(Context context) {
        return "";
    }

    public static String getImsi(Context context) {
        return "";
    }

    public static String getScreenSize(Context context) {
        // The cache check comes before the null-context check, so a null context still gets a size
        // stored by an earlier call.
        if (!TextUtils.isEmpty(screenSize)) {
            return screenSize;
        }
        if (context == null) {
            // A null context returns an empty string and stores nothing, so a later call with a
            // valid context can still fill the cache.
            return "";
        }
        String viewSize = "";
        WindowManager wm = (WindowManager) context.getSystemService(decodeString(0, 6, 7598));
        if (wm != null) {
            int width = wm.getDefaultDisplay().getWidth();
            // The text is width, then a one-char decoded separator, then height, all from the
            // default display.
            viewSize = new StringBuilder(String.valueOf(width)).append(decodeString(6, 7, 5433)).append(wm.getDefaultDisplay().getHeight()).toString();
        }
        // If the window manager was null, this stores an empty string, which the isEmpty check
        // above still treats as not cached.
        screenSize = viewSize;
        return screenSize;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    // Builds and caches a '&'-separated device description.
    public static String getDeviceInfo(Context context) {
        try {
            if (deviceInfo == null) {
                WindowManager wm = (WindowManager) context.getSystemService(decodeString(7, 13, 9787));
                DisplayMetrics met = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(met);
                // Each segment is a decoded label followed by a value, with segments joined by
                // '&'. This part holds the IMEI stub result, the model, the release string and the
                // SDK level.
                StringBuilder append = new StringBuilder().append(decodeString(13, 18, 1207)).append(getImei(context)).append('&').append(decodeString(18, 24, 8297)).append(Build.MODEL).append('&').append(decodeString(24, 27, 9776)).append(Build.VERSION.RELEASE).append('&').append(decodeString(27, 36, 8420)).append(Build.VERSION.SDK_INT).append('&');
                String networkExtra = NetworkUtils.getNetworkExtra(context);
                if (networkExtra == null) {
                    networkExtra = "";
                }
                // Storage is reported as 1 or 0 by comparing the external storage state with a
                // decoded constant. Display metrics are written as width*height. The manufacturer
                // is followed by one decoded char, then a labelled network type name.
                deviceInfo = append.append(decodeString(36, 44, 3687)).append(networkExtra).append('&').append(decodeString(44, 51, 5453)).append(Environment.getExternalStorageState().equals(decodeString(51, 58, 8118)) ? 1 : 0).append('&').append(decodeString(58, 66, 5929)).append(met.widthPixels).append('*').append(met.heightPixels).append('&').append(decodeString(66, 71, 3105)).append(Build.MANUFACTURER).append(decodeString(71, 72, 8674)).append(decodeString(72, 77, 8535)).append(NetworkUtils.getNetworkTypeName(context)).toString();
            }
            return deviceInfo;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Always returns an empty string.
     */
    public static String getDefaultValue() {
        return "";
    }
}
