/*
 * Static helpers that report Build fields, call a static two-string method found by reflection,
 * test whether any of a set of paths holds a given entry, and judge whether the device is an
 * emulator. isEmulator checks build strings first, then the telephony device id, then a secure
 * setting, and returns true at the first sign. getReflectiveValue goes through
 * callReflectiveStatic, and every helper catches exceptions and returns a default instead.
 */
package com.alipay.sdk.m.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alipay.sdk.m.util.StringUtil;

import java.io.File;
import java.lang.reflect.Method;

/**
 * device info
 */
public final class BuildInfo {
    /**
     * One table holds every constant in this class, and each decode call uses its own range and
     * key.
     */
    private static short[] encoded = {5205, 5210, 5200, 5190, 5211, 5213, 5200, 5146, 5211, 5191, 5146, 5223, 5197, 5191,
            5184, 5201, 5209, 5220, 5190, 5211, 5188, 5201, 5190, 5184, 5213, 5201, 5191, 336, 338, 323, 3010, 3018,
            3017, 3009, 3011, 3020, 3030, 3021, 5422, 5433, 5430, 6867, 6865, 6874, 6865, 6854, 6877, 6871, 2029, 2037,
            2034, 2035, 2040, 1355, 1348, 1358, 1368, 1349, 1347, 1358, 1397, 1347, 1358, 7853, 7842, 7848, 7870, 7843,
            7845, 7848, 7939, 8031, 8021, 8031, 8024, 8009, 8001, 7939, 8014, 8005, 8002, 7939, 2249, 2197, 2207, 2197,
            2194, 2179, 2187, 2249, 2206, 2180, 2191, 2184, 2249, 234, 182, 188, 182, 177, 160, 168, 234, 182, 167, 172,
            171, 234, 6619, 6535, 6550, 6557, 6554, 6619, 4927, 4966, 4981, 4990, 4980, 4991, 4962, 4927, 4978, 4985,
            4990, 4927, 6326, 6320, 1698, 1727, 1790, 1723, 1717, 1698, 1726, 1717, 1724, 1790, 1697, 1717, 1725, 1701,
            4525};

    public static BuildInfo INSTANCE = new BuildInfo();

    // decodes the XOR-encoded range [start, end) of encoded
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public static BuildInfo getInstance() {
        return INSTANCE;
    }

    public static boolean isEmulator(Context context) {
        try {
            // A substring hit in hardware, product or fingerprint returns true at once and skips
            // the later checks.
            if (Build.HARDWARE.contains(decode(30, 38, 2981))
                    || Build.PRODUCT.contains(decode(38, 41, 5469))
                    || Build.FINGERPRINT.contains(decode(41, 48, 6836))) {
                return true;
            } else {
                // The cast assumes the decoded service name resolves to a TelephonyManager.
                TelephonyManager tm = (TelephonyManager) context.getSystemService(decode(48, 53, 1949));
                if (null != tm) {
                    // Without phone-state permission getDeviceId throws SecurityException, which
                    // reaches the catch below and makes the method return false.
                    String deviceid = tm.getDeviceId();
                    // Null, empty or all-zero ids count as an emulator, e.g. "000000000000000" or
                    // "0 0 0".
                    if (deviceid == null || deviceid.length() == 0 || isAllZero(deviceid)) {
                        return true;
                    }
                }
                String secureSetting = Settings.Secure.getString(
                        context.getContentResolver(),
                        decode(53, 63, 1322));
                // Reached only when the earlier checks pass; a blank or missing value for the
                // setting gives true.
                return StringUtil.isBlank(secureSetting);
            }
        } catch (Exception e) {

        }
        // Reached only after an exception, so an error counts as a real device.
        return false;
    }


    public static String getConstant() {
        // A fixed string from the table, not read from the device.
        return decode(63, 70, 7884);
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    public static String getDisplay() {
        return Build.DISPLAY;
    }

    public static String getIncremental() {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The API level as a string, the deprecated form of SDK_INT.
     */
    public static String getSdk() {
        return Build.VERSION.SDK;
    }

    public static String getTags() {
        return Build.TAGS;
    }

    public static String getReflectiveValue() {
        // Both the key and the default come from the table, and the default is returned when the
        // reflective call fails.
        return callReflectiveStatic(decode(128, 142, 1744), decode(142, 143, 4509));
    }

    public static boolean fileExistsInAnyPath() {

        // Candidate directories, each checked with the same suffix appended.
        String[] paths = {
                decode(70, 82, 7980),
                decode(82, 95, 2278),
                decode(95, 108, 197),
                decode(108, 114, 6644),
                decode(114, 126, 4880)};

        try {
            for (String path : paths) {
                // The suffix is joined by plain concatenation with no separator added.
                File file = new File(path + decode(126, 128, 6341));
                if (file.exists()) {
                    // The first hit returns; path order changes only how many checks run.
                    return true;
                }
            }
        } catch (Exception e) {
            // An exception such as SecurityException from exists() makes the whole check false.
            return false;
        }
        return false;
    }

    public static String callReflectiveStatic(String key, String def) {
        try {
            // Class and method are looked up by name on every call; a missing class or method, or
            // a non-String return, ends in def.
            Class<?> targetClass = Class.forName(decode(0, 27, 5172));
            // Looks up a public method taking (String, String); invoking it with a null receiver
            // works only for a static method.
            Method method = targetClass.getMethod(decode(27, 30, 311), new Class[]{String.class, String.class});
            return (String) method.invoke(null, key, def);
        } catch (Exception e) {

        }
        return def;
    }

    /**
     * @param str {@link String}
     * @return true if every character of {@link String} is whitespace or '0'
     */
    private static boolean isAllZero(String str) {
        // An empty string skips the loop and gives true, though isEmulator already treats empty
        // ids on its own.
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char c = str.charAt(i);
            // Whitespace is skipped, so "0 0" still counts as all zero.
            if (Character.isWhitespace(c)) {
                continue;
            }
            // Any other character stops the scan with false, e.g. "001" fails at the '1'.
            if (str.charAt(i) != '0') {
                return false;
            }
        }
        return true;
    }
}
