/*
 * Produces a device identifier. If a hook was detected at class load, getDeviceId returns the
 * module extension's reply. Otherwise it reads a secure setting, falls back to the hardware serial
 * and then to a fixed decoded string, and returns the hex of McountUtils.computeDigest over the
 * prefixed value. Each source adds its own decoded prefix, so equal raw values from different
 * sources hash differently. The hash is cached in a static field for the process; hooked is
 * initialized after encodedStrings, so detectHook can already decode.
 */
package com.netease.mcount.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.netease.ntunisdk.modules.api.ModulesManager;

import org.json.JSONObject;

public class DeviceIdHelper {

    private static String cachedDeviceId;
    /**
     * Holds every literal the class uses, each char XOR-ed with a per-string mask and picked out
     * by index range, so inserting elements shifts every later range.
     */
    private static short[] encodedStrings = {2118, 6548, 6556, 6541, 6545, 6550, 6557, 6576, 6557, 2813, 2784, 2801,
            2793, 5023, 5022, 5005, 5010, 5016, 5022, 5042, 5013, 5021, 5012, 7484, 7453, 7438, 7441, 7451, 7453, 7473,
            7446, 7454, 7447, 7483, 7449, 7451, 7440, 7453, 7512, 7455, 7453, 7436, 7484, 7453, 7438, 7441, 7451, 7453,
            7473, 7446, 7454, 7447, 7490, 7512, 5830, 735, 733, 726, 711, 734, 727, 717, 732, 733, 710, 717, 727, 714,
            731, 705, 710, 7079, 7077, 7092, 7061, 7044, 7049, 7044, 1167, 1165, 1158, 1175, 1166, 1159, 1181, 1164,
            1165, 1174, 1181, 1159, 1178, 1163, 1169, 1174, 5421, 5410, 5416, 5438, 5411, 5413, 5416, 5474, 5436, 5417,
            5438, 5409, 5413, 5439, 5439, 5413, 5411, 5410, 5474, 5406, 5385, 5389, 5384, 5395, 5404, 5380, 5379, 5378,
            5385, 5395, 5407, 5400, 5389, 5400, 5385, 1428, 1432, 1434, 1497, 1433, 1426, 1411, 1426, 1430, 1412, 1426,
            1497, 1433, 1411, 1410, 1433, 1438, 1412, 1427, 1436, 1497, 1434, 1432, 1427, 1410, 1435, 1426, 1412, 1497,
            1430, 1415, 1438, 1497, 1466, 1432, 1427, 1410, 1435, 1426, 1412, 1466, 1430, 1433, 1430, 1424, 1426, 1413,
            6362, 6360, 6345, 6376, 6393, 6388, 6393, 4256, 4271, 4261, 4275, 4270, 4264, 4261, 4254, 4264, 4261, 1363,
            1373, 1373, 1374, 1294, 1375, 1372, 1294, 1372, 1362, 1368, 1295, 1375, 1374, 1363, 1289, 4313, 4310, 4316,
            4298, 4311, 4305, 4316, 4295, 4305, 4316, 4295, 4268, 4295, 4308, 4311, 4319, 4305, 4310, 4258, 2628, 2643,
            2639, 2634, 2626, 2649, 2645, 2627, 2644, 2639, 2631, 2634, 2649, 2610, 2649, 2634, 2633, 2625, 2639, 2632,
            2620, 9457, 9450, 9459, 9459, 9440, 9462, 9467, 9440, 9355, 9440, 9459, 9456, 9464, 9462, 9457, 9349, 9375,
            9367, 9425, 9418, 9427, 9427, 9366, 2752, 2785, 2802, 2797, 2791, 2785, 2765, 2794, 2786, 2795, 2759, 2789,
            2791, 2796, 2785, 2724, 2787, 2785, 2800, 2757, 2794, 2784, 2759, 2789, 2791, 2796, 2785, 2769, 2752, 2765,
            2752, 2750, 2724};

    /**
     * Decodes the elements in [beginIndex, endIndex) with decodeMask; endIndex is exclusive, so
     * decodeString(0, 1, m) yields one char.
     */
    private static String decodeString(int beginIndex, int endIndex, int decodeMask) {
        char[] charDecoded = new char[endIndex - beginIndex];
        for (int i = 0; i < endIndex - beginIndex; i++) {
            charDecoded[i] = (char) (encodedStrings[beginIndex + i] ^ decodeMask);
        }
        return new String(charDecoded);
    }

    private final static boolean hooked = detectHook();

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static String readSerial(Context context) {
        String serial = null;

        // From API 28 the serial comes through readSerialQ, which needs a granted permission;
        // older releases read the Build field directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            serial = readSerialQ(context);
        } else {
            serial = Build.SERIAL;
        }

        // Null, fewer than 10 chars, or a value made only of one repeated decoded char (removing
        // it leaves "") all return null, so the caller falls back further.
        if (serial == null) return null;

        if (serial.length() < 10) return null;

        if (serial.replace(decodeString(0, 1, 2166), "").equals("")) return null;

        return serial;
    }

    /**
     * Passes funcName as a one-key JSON object to ModulesManager's extendFunc, logs the reply and
     * returns it; any exception is reported and a fixed decoded string is returned instead.
     */
    private static String callModuleExtend(String funcName) {
        try {
            JSONObject jsonInfo = new JSONObject();
            jsonInfo.put(decodeString(1, 9, 6649), funcName);
            String result = ModulesManager.getInst().extendFunc(decodeString(9, 13, 2704),
                    decodeString(13, 23, 5115),
                    jsonInfo.toString());
            McountUtils.logWarning(decodeString(23, 54, 7544) + funcName + decodeString(54, 55, 5862) + result);
            return result;
        } catch (Exception e) {
            McountUtils.handleException(e);
        }
        return decodeString(55, 71, 658);
    }

    /**
     * Queries the module only when hasHookClass finds its class; a reply that differs from a fixed
     * decoded string marks the process as hooked.
     */
    private static boolean detectHook() {
        if (hasHookClass()) {
            String hookDeviceId = callModuleExtend(decodeString(71, 78, 7104));
            return !decodeString(78, 94, 1218).equals(hookDeviceId);
        }
        return false;
    }

    /**
     * Targets of 23 or higher use ContextCompat, lower ones, including 0 when getTargetSdk fails,
     * use PermissionChecker; anything thrown yields false.
     */
    private static boolean hasPermission(Context context, String permission) {
        try {
            int targetSdkVersion = getTargetSdk(context);
            int status;
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                status = ContextCompat.checkSelfPermission(context, permission);
            } else {
                status = PermissionChecker.checkSelfPermission(context, permission);
            }
            return (status == PackageManager.PERMISSION_GRANTED);
        } catch (Exception ignore) {
            // ignore exception
        }
        return false;
    }

    /**
     * Returns Build.getSerial only when the decoded permission is granted; a denial or an
     * exception gives null.
     */
    @TargetApi(Build.VERSION_CODES.P)
    private static String readSerialQ(Context context) {
        try {
            if (hasPermission(context, decodeString(94, 129, 5452))) {
                return Build.getSerial();
            }
        } catch (Exception ignore) {
            // do nothing
        }

        return null;
    }

    public static boolean hasHookClass() {
        return isClassPresent(decodeString(129, 176, 1527));
    }


    /**
     * Any Throwable, including linkage errors, counts as absent.
     */
    public static boolean isClassPresent(String className) {
        try {
            return Class.forName(className) != null;
        } catch (Throwable ignore) {
            // Expected
        }
        return false;
    }

    /**
     * Returns 0 on any lookup failure.
     */
    private static int getTargetSdk(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo;
            return appInfo.targetSdkVersion;
        } catch (Exception e) {
            // ignore exception
        }
        return 0;
    }

    /**
     * 得到设备的唯一标识.
     */
    public static String getDeviceId(Context context) {

        // A hooked process bypasses the cache and local sources and returns the module reply on
        // every call, without hashing.
        if (hooked) {
            return callModuleExtend(decodeString(176, 183, 6333));
        }

        if (null != cachedDeviceId) {
            return cachedDeviceId;
        }

        String deviceId;
        // The setting is accepted only if non-empty, unequal to one decoded value and at least 15
        // chars: a 16-char value gets the first prefix, a 12-char one falls through to the serial.
        deviceId = Settings.Secure.getString(context.getContentResolver(), decodeString(183, 193, 4289));
        if (deviceId != null && !deviceId.equals("") && !deviceId.equals(decodeString(193, 209, 1386)) && deviceId.length() >= 15) {
            deviceId = decodeString(209, 228, 4248) + deviceId;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            deviceId = readSerial(context);
            if (deviceId != null)
                deviceId = decodeString(228, 249, 2566) + deviceId;
        }

        // With no usable source a fixed decoded string is hashed, so all such devices share one
        // id.
        if (deviceId == null)
            deviceId = decodeString(249, 272, 9407);
        byte[] deviceIdHash;
        deviceIdHash = McountUtils.computeDigest(deviceId.getBytes());
        cachedDeviceId = McountUtils.toHexString(deviceIdHash);
        McountUtils.logWarning(decodeString(272, 305, 2692) + cachedDeviceId);

        return cachedDeviceId;
    }
}
