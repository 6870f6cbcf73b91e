/*
 * Builds three small JSON objects describing user settings and clock state. The locale object
 * holds the time zone, display language and one system setting; the device object holds network
 * type, OS info and Wi-Fi SSID from DeviceInfo; the time object holds boot time, current time, a
 * fixed tag, the SDK level and the build time. Each builder catches every Exception, so a failing
 * read drops itself and the keys after it but keeps the earlier ones. Keys, the setting name, the
 * fixed tag and the log prefixes are all decoded from the shared decodeTable.
 */
package com.netease.epay.brick.dfs.device;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import com.netease.epay.brick.dfs.DFSLog;
import com.netease.epay.brick.dfs.device2.DeviceInfo;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * @description 设置相关信息
 */
public class SettingsInfo {

    public static JSONObject buildLocaleInfo(Context context) {
        JSONObject localeBuilder = new JSONObject();
        try {
            localeBuilder.put(decode(0, 2, 276), Calendar.getInstance().getTimeZone().getID());
            localeBuilder.put(decode(2, 4, 1404), Locale.getDefault().getDisplayLanguage());
            // Settings.System.getInt without a default throws SettingNotFoundException when the
            // setting is absent. Because it is the last put, the catch below then loses only this
            // key.
            localeBuilder.put(decode(4, 6, 153), String.valueOf(Settings.System.getInt(context.getContentResolver(), decode(6, 28, 7027))));
        } catch (Exception e) {
            DFSLog.log(decode(28, 37, 2534) + e);
        }
        return localeBuilder;
    }

    public static JSONObject buildDeviceInfo(Context context) {
        JSONObject deviceBuilder = new JSONObject();
        try {
            deviceBuilder.put(decode(37, 39, 9552), DeviceInfo.getNetworkType(context));
            deviceBuilder.put(decode(39, 41, 7729), DeviceInfo.getSystemPropertiesInfo());
            deviceBuilder.put(decode(41, 43, 3663), DeviceInfo.getWifiSsid(context));
        } catch (Exception e) {
            DFSLog.log(decode(43, 52, 3699) + e);
        }
        return deviceBuilder;
    }

    public static JSONObject buildTimeInfo(Context context) {
        JSONObject timeBuilder = new JSONObject();
        try {
            timeBuilder.put(decode(52, 54, 3903), getBootTime());
            // Current wall-clock time in epoch milliseconds, read just after getBootTime, so the
            // two values are consistent to within a few milliseconds.
            timeBuilder.put(decode(54, 56, 1123), System.currentTimeMillis());
            // The value is a fixed seven-character string decoded from the table, not a device
            // reading.
            timeBuilder.put(decode(56, 58, 2927), decode(58, 65, 4310));
            // Build.VERSION.SDK is the API level as a string; Build.TIME is the build timestamp in
            // epoch milliseconds.
            timeBuilder.put(decode(65, 67, 6923), Build.VERSION.SDK);
            timeBuilder.put(decode(67, 69, 7039), Build.TIME);
        } catch (Exception e) {
            DFSLog.log(decode(69, 78, 2421) + e);
        }
        return timeBuilder;
    }


    /**
     * Estimates the wall-clock boot time: it converts the time since boot from nanoseconds to
     * milliseconds and subtracts it from now. For example, now at 10,000,000 ms with
     * 3,600,000,000,000 ns since boot gives 10,000,000 minus 3,600,000, which is 6,400,000.
     * Changing the system clock shifts the result.
     */
    private static long getBootTime() {
        return System.currentTimeMillis() - SystemClock.elapsedRealtimeNanos() / 1000000;
    }

    /**
     * The builders use every slice from 0 to 78 exactly once, in the order they read them.
     */
    private static short[] decodeTable = {354, 293, 1290, 1358, 239, 173, 6930, 6928, 6928, 6934, 6943, 6934, 6913, 6940, 6942,
            6934, 6919, 6934, 6913, 6956, 6913, 6940, 6919, 6930, 6919, 6938, 6940, 6941, 2437, 2432, 2433, 2479, 2440,
            2432, 2441, 2502, -2308, 9534, 9568, 7775, 7680, 3617, 3709, 3613, 3606, 3591, 3642, 3613, 3605, 3612, 3667,
            -3735, 3930, 3855, 1030, 1106, 2826, 2909, 4279, 4280, 4274, 4260, 4281, 4287, 4274, 7022, 6968, 6938, 6987,
            2310, 2316, 2310, 2364, 2331, 2323, 2330, 2389, -2449};

    // XOR-decodes the table slice [start, end) with the given mask
    private static String decode(int start, int end, int mask) {
        char[] decodeChars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            decodeChars[i] = (char) (decodeTable[start + i] ^ mask);
        }
        return new String(decodeChars);
    }
}
