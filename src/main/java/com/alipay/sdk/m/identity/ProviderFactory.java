/*
 * Chooses an IdProvider for the current device. It compares Build.BRAND, ignoring case, against
 * decoded brand strings in a fixed order, and falls back to a system-property probe.
 * getSystemProperty reads a property through a class and method it loads by reflection, and
 * hasSystemIdProperty uses it to decide one fallback branch. Every string, including log arguments
 * and property names, is decoded at call time from the shared short table by the private decrypt
 * helper.
 */
package com.alipay.sdk.m.identity;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alipay.sdk.m.debug.DebugLogger;
import com.alipay.sdk.m.ids.IdProvider;

import java.lang.reflect.Method;

public class ProviderFactory {

    private static short[] encryptedChars = {905, 953, 938, 933, 943, 288, 257, 274, 269, 263, 257, 4330, 4343, 4323, 4341, 4327, 4331, 5665, 5670, 5671, 5670, 5691, 21015, 20323, 1279, 1262, 1254, 1256, 1258, 1262, 8207, 8216, 8217, 8208, 8212, 7354, 7346, 7358, 7331, 7330, 24157, 32289, 4784, 4798, 4787, 4785, 4793, 4769, 4794, 4787, 4768, 4793, 4404, 4395, 4404, 4397, 2824, 2839, 2839, 2824, 5415, 5414, 5421, 5432, 5412, 5437, 5435, 5966, 5977, 5981, 5968, 5969, 5977, 2247, 2254, 2245, 2244, 2269, 2244, 4159, 4144, 4142, 4579, 4600, 4591, 4580, 4588, 2669, 2687, 2675, 2669, 2667, 2672, 2681, 2144, 2152, 2148, 2167, 2168, 9818, 9813, 9819, 9794, 4523, 4516, 4526, 4536, 4517, 4515, 4526, 4580, 4517, 4537, 4580, 4505, 4531, 4537, 4542, 4527, 4519, 4506, 4536, 4517, 4538, 4527, 4536, 4542, 4515, 4527, 4537, 9885, 9887, 9870, 1321, 1332, 1397, 1337, 1326, 1330, 1335, 1343, 1397, 1325, 1342, 1321, 1320, 1330, 1332, 1333, 1397, 1342, 1334, 1326, 1330, 7912, 7927, 7903, 7923, 7907, 7854, 7906, 7925, 7913, 7916, 7908, 7854, 7920, 7916, 7905, 7924, 7910, 7919, 7922, 7917, 7854, 7926, 7909, 7922, 7923, 7913, 7919, 7918, 9706, 9719, 9654, 9722, 9709, 9713, 9716, 9724, 9654, 9710, 9725, 9706, 9707, 9713, 9719, 9718, 9654, 9725, 9717, 9709, 9713, 2297, 2278, 2254, 2274, 2290, 2239, 2291, 2276, 2296, 2301, 2293, 2239, 2273, 2301, 2288, 2277, 2295, 2302, 2275, 2300, 2239, 2279, 2292, 2275, 2274, 2296, 2302, 2303 };

    /**
     * Each string is the slice from start (inclusive) to end (exclusive) of the table, XORed with
     * its own key, so slice bounds and keys must stay paired. For example, decrypt(52, 56, 4418)
     * yields four characters.
     */
    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encryptedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Decoded once at class load from slices 182 to 203 and 203 to 231.
     */
    public static String KEY_PRIMARY = decrypt(182, 203, 9624);
    public static String KEY_SECONDARY = decrypt(203, 231, 2193);

    // 按设备品牌选择 ID 提供者
    public static IdProvider createProvider(Context context) {
        String deviceBrand = Build.BRAND;
        Object[] logArgs = {decrypt(0, 5, 971), deviceBrand};
        DebugLogger.debug(decrypt(5, 11, 356), logArgs);
        // The brand is logged before this check; a null or empty brand gives no provider and skips
        // all comparisons.
        if (TextUtils.isEmpty(deviceBrand)) {
            return null;
        }
        // The first matching group wins. A brand that matches no earlier group reaches the
        // system-property probe before the last brand group is tested. If either property is set,
        // such a device gets a ServiceIdProvider even when its brand is in the last group.
        if (
                deviceBrand.equalsIgnoreCase(decrypt(11, 17, 4226))
                        || deviceBrand.equalsIgnoreCase(decrypt(17, 22, 5705))
                        || deviceBrand.equalsIgnoreCase(decrypt(22, 24, 345))
        ) {
            return new ServiceIdProvider();
        } else if (
                deviceBrand.equalsIgnoreCase(decrypt(24, 30, 1159))
                        || deviceBrand.equalsIgnoreCase(decrypt(30, 35, 8317))
                        || deviceBrand.equalsIgnoreCase(decrypt(35, 40, 7383))
                        || deviceBrand.equalsIgnoreCase(decrypt(40, 42, 594))
                        || deviceBrand.equalsIgnoreCase(decrypt(42, 52, 4818))
        ) {
            return new VendorIdProvider();
        } else if (deviceBrand.equalsIgnoreCase(decrypt(52, 56, 4418))) {
            return new SystemIdProvider();
        } else if (
                deviceBrand.equalsIgnoreCase(decrypt(56, 60, 2919))
                        || deviceBrand.equalsIgnoreCase(decrypt(60, 67, 5448))
                        || deviceBrand.equalsIgnoreCase(decrypt(67, 73, 5948))
        ) {
            return new PrefsIdProvider();
        } else if (
                deviceBrand.equalsIgnoreCase(decrypt(73, 79, 2219))
                        || deviceBrand.equalsIgnoreCase(decrypt(79, 82, 4165))
        ) {
            return new ConfigIdProvider();
        } else if (deviceBrand.equalsIgnoreCase(decrypt(82, 87, 4493))) {
            return new ContentIdProvider();
        } else if (deviceBrand.equalsIgnoreCase(decrypt(87, 94, 2590))) {
            return new AidlIdProvider();
        } else if (hasSystemIdProperty()) {
            return new ServiceIdProvider();
        } else if (
                deviceBrand.equalsIgnoreCase(decrypt(94, 99, 2061))
                        || deviceBrand.equalsIgnoreCase(decrypt(99, 103, 9783))
        ) {
            return new SettingsIdProvider();
        }
        // An unrecognised brand without either property yields null, which IdentityCache records
        // as having no provider.
        return null;
    }

    /**
     * Both lookups always run. Each yields an empty string when the reflective call fails.
     */
    public static boolean hasSystemIdProperty() {
        String propKey = getSystemProperty(decrypt(133, 154, 1371));
        String settingsKey = getSystemProperty(decrypt(154, 182, 7808));
        return !TextUtils.isEmpty(propKey) || !TextUtils.isEmpty(settingsKey);
    }

    public static String getSystemProperty(String prop) {
        // Starting from an empty string means that a failure to load the class, find the method or
        // invoke it returns "" rather than null. A null returned by the invoked method passes
        // through, and TextUtils.isEmpty treats it as empty too.
        String a = "";
        try {
            Class<?> c = Class.forName(decrypt(103, 130, 4554));
            Method get = c.getDeclaredMethod(decrypt(130, 133, 9978), String.class);
            a = (String) get.invoke(null, prop);
        } catch (Throwable ignored) {
        }
        return a;
    }

}
