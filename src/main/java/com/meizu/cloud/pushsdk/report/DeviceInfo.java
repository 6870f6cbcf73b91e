/*
 * Collects device and app attributes into three maps that report code reads through the getters.
 * The Builder holds an optional Context, and build passes it to the private constructor. The
 * constructor always records build properties, and adds device id, screen size, network type and
 * app info only when a context was set. Every key and log message comes from decodeString, which
 * XORs slices of one shared short table. Each put helper skips empty keys and null or empty
 * values, so a missing attribute leaves no entry rather than a blank one.
 */
package com.meizu.cloud.pushsdk.report;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.common.util.DeviceUtils;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备与应用信息采集实体类，负责收集手机基础信息、屏幕尺寸、网络、应用信息等，
 * 并将其存入内部映射，供上报接口使用。
 */
public class DeviceInfo {
    /**
     * Every decodeString call reads its own half-open index range of this table, so inserting or
     * removing entries would shift the ranges that later calls use.
     */
    private static short[] xorKeys = {2492, 2458, 2445, 2437, 2442, 2444, 2459, 2511, 2444, 2461, 2442, 2446, 2459, 2442,
            2443, 2511, 2460, 2458, 2444, 2444, 2442, 2460, 2460, 2441, 2458, 2435, 2435, 2454, 2497, 6494, 6665, 6678,
            9162, 9168, 61, 45, 3990, 3985, 8882, 8873, 3860, 3853, 2720, 2720, 6807, 6793, 761, 767, 2106, 2108, 2089,
            8824, 8820, 8822, 8757, 8822, 8830, 8818, 8801, 8814, 8757, 8814, 8811, 8808, 8757, 8811, 8814, 8808, 8819,
            8757, 8818, 8821, 8815, 8830, 8821, 8815, 8757, 8790, 8798, 8776, 8776, 8794, 8796, 8798, 1386, 1389, 9214,
            9198, 9215, 9192, 9192, 9187, 9133, 9188, 9187, 9195, 9186, 9215, 9184, 9196, 9209, 9188, 9186, 9187, 9133,
            9187, 9186, 9209, 9133, 9196, 9211, 9196, 9188, 9185, 9196, 9199, 9185, 9192, 9123, 2777, 2777};
    private static final String TAG = DeviceInfo.class.getSimpleName();

    /**
     * Holds build properties, the device id and the screen dimensions, all as non-empty strings.
     */
    private final HashMap<String, String> stringParams = new HashMap<>();
    /**
     * Holds app attributes; values are Objects because the version code is an Integer and the
     * receiver flag is an int.
     */
    private final HashMap<String, Object> objectParams = new HashMap<>();
    /**
     * Only the network type is written here.
     */
    private final HashMap<String, Object> extraParams = new HashMap<>();

    /**
     * Yields end - start chars, each being the entry at start + i XORed with key and truncated to
     * char; end below start or past the table length throws.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (xorKeys[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Build info needs no context because it reads static Build fields, so it runs first and
     * unconditionally.
     */
    private DeviceInfo(Builder builder) {

        putBuildInfo();
        if (builder.context != null) {
            putDeviceId(builder.context);
            putScreenSize(builder.context);
            putNetworkType(builder.context);
            putAppInfo(builder.context);
        }
        DebugLogger.i(TAG, decodeString(0, 29, 2543));
    }

    /**
     * Returns the live map rather than a copy, so callers' changes alter this instance; the other
     * two getters behave the same.
     */
    public Map<String, String> getStringParams() {
        return stringParams;
    }

    public Map<String, Object> getObjectParams() {
        return objectParams;
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    public static class Builder {
        /**
         * Left null unless setContext is called, in which case build yields build info only.
         */
        private Context context = null;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public DeviceInfo build() {
            return new DeviceInfo(this);
        }
    }

    /**
     * Public, so a later call overwrites the earlier entry under the same key; a null size logs an
     * error and leaves the map unchanged.
     */
    public void putScreenSize(Context context) {
        Point size = DeviceUtils.getScreenSize(context);
        if (size == null) {
            DebugLogger.e(TAG, decodeString(86, 119, 9101));
            return;
        }
        int w = size.x;
        int h = size.y;
        putDimensions(decodeString(119, 121, 2730), w, h);
    }

    private void putDimensions(String key, int w, int h) {
        // Width, a one-character separator and height form one string, so 1080 and 2340 become
        // "1080", the separator, then "2340".
        String value = w + decodeString(29, 30, 6512) + h;
        stringParams.put(key, value);
    }

    private void putObject(String key, Object value) {
        if (!TextUtils.isEmpty(key)) {
            if (value != null) {
                // Empty strings are dropped like nulls, while non-string values such as Integer 0
                // are kept.
                if (value instanceof String && ((String) value).isEmpty()) {
                    return;
                }
                objectParams.put(key, value);
            }
        }
    }

    private void putString(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            // A null or empty device id or build field therefore leaves no entry.
            if (!TextUtils.isEmpty(value)) {
                stringParams.put(key, value);
            }
        }
    }

    private void putDeviceId(Context context) {
        String deviceId = DeviceUtils.getDeviceId(context);
        putString(decodeString(30, 32, 6758), deviceId);
    }

    private void putExtraObject(String key, Object value) {
        if (!TextUtils.isEmpty(key)) {
            if (value != null) {
                if (value instanceof String && ((String) value).isEmpty()) {
                    return;
                }
                extraParams.put(key, value);
            }
        }
    }

    private void putNetworkType(Context context) {
        String networkType = MzSystemUtils.getNetWorkType(context);
        putExtraObject(decodeString(32, 34, 9124), networkType);
    }

    private void putBuildInfo() {
        String brand = Build.BRAND;
        putString(decodeString(34, 36, 95), brand);
        String model = Build.MODEL;
        putString(decodeString(36, 38, 4082), model);
        String os = Build.VERSION.RELEASE;
        putString(decodeString(38, 40, 8925), os);
        String display = Build.DISPLAY;
        putString(decodeString(40, 42, 3963), display);
        String lang = MzSystemUtils.getCurrentLanguage();
        putString(decodeString(42, 44, 2764), lang);
    }

    private void putAppInfo(Context context) {
        String packageName = context.getPackageName();
        putObject(decodeString(44, 46, 6887), packageName);

        String versionName = MzSystemUtils.getAppVersionName(context);
        putObject(decodeString(46, 48, 649), versionName);
        // Boxed so a null result is skipped by putObject rather than stored.
        Integer versionCode = MzSystemUtils.getAppVersionCode(context);
        putObject(decodeString(48, 51, 2122), versionCode);

        // Searches the app's own package; any non-empty receiver name counts as present.
        String receiverName = MzSystemUtils.findReceiver(context, decodeString(51, 84, 8731), context.getPackageName());
        // Only a 1 or 0 flag is stored, never the receiver name itself.
        int hasReceiver = !TextUtils.isEmpty(receiverName) ? 1 : 0;
        putObject(decodeString(84, 86, 1305), hasReceiver);
    }
}
