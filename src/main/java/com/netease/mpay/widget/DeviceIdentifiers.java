/*
 * Returns the device serial number, Android ID, telephony device ID and Wi‑Fi MAC address, caching
 * each in a static field after it is read. When simulatedFlag is set at class load, every getter
 * instead asks ModulesManager.extendFunc for the value under a decoded key and caches nothing.
 * simulatedFlag is computed once, during static initialisation, from CompatUtils.checkFeatureF and
 * a module query, so the first use of this class already triggers that query. Reads are gated by
 * PermissionUtils checks and API-level branches, and the readers catch exceptions and turn them
 * into an empty string or null.
 */
package com.netease.mpay.widget;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.netease.mpay.CompatUtils;
import com.netease.mpay.Logger;
import com.netease.ntunisdk.modules.api.ModulesManager;

import org.json.JSONObject;

public class DeviceIdentifiers {

    /**
     * A null cache means not read yet; an empty string means a read was done and produced no
     * value, and is kept, so later calls do not retry.
     */
    private static String cachedSerial = null;
    private static String cachedAndroidId = null;
    private static String cachedDeviceId = null;
    private static String cachedMacAddress = null;

    private static short[] encodedStrings = {6190, 6188, 6205, 6170, 6188, 6203, 6176, 6184, 6181, 1932, 1965, 1982, 1953, 1963, 1965, 1921, 1958, 1966, 1959, 1931, 1961, 1963, 1952, 1965, 2024, 1967, 1965, 1980, 1947, 1965, 1978, 1953, 1961, 1956, 2731, 2698, 2713, 2694, 2700, 2698, 2726, 2689, 2697, 2688, 2732, 2702, 2700, 2695, 2698, 2767, 2696, 2698, 2715, 2748, 2698, 2717, 2694, 2702, 2691, 2767, 2697, 2717, 2688, 2690, 2767, 2748, 2710, 2716, 2715, 2698, 2690, 2767, 2734, 2751, 2726, 9862, 9870, 9887, 9859, 9860, 9871, 9890, 9871, 7675, 7654, 7671, 7663, 4371, 4370, 4353, 4382, 4372, 4370, 4414, 4377, 4369, 4376, 6205, 6172, 6159, 6160, 6170, 6172, 6192, 6167, 6175, 6166, 6202, 6168, 6170, 6161, 6172, 6233, 6174, 6172, 6157, 6205, 6172, 6159, 6160, 6170, 6172, 6192, 6167, 6175, 6166, 6211, 6233, 8943, 4406, 4404, 4415, 4398, 4407, 4414, 4388, 4405, 4404, 4399, 4388, 4414, 4387, 4402, 4392, 4399, 2741, 2743, 2726, 2695, 2710, 2715, 2710, 5405, 5407, 5396, 5381, 5404, 5397, 5391, 5406, 5407, 5380, 5391, 5397, 5384, 5401, 5379, 5380, 1645, 1647, 1662, 1631, 1614, 1603, 1614, 3052, 3021, 3038, 3009, 3019, 3021, 3041, 3014, 3022, 3015, 3051, 3017, 3019, 3008, 3021, 2952, 3023, 3021, 3036, 3049, 3014, 3020, 3034, 3015, 3009, 3020, 3041, 3052, 2952, 3022, 3034, 3015, 3013, 2952, 3067, 3025, 3035, 3036, 3021, 3013, 2952, 3049, 3064, 3041, 6043, 6036, 6046, 6024, 6037, 6035, 6046, 6053, 6035, 6046, 404, 406, 391, 442, 414, 406, 410, 214, 247, 228, 251, 241, 247, 219, 252, 244, 253, 209, 243, 241, 250, 247, 178, 245, 247, 230, 219, 223, 215, 219, 8288, 8290, 8307, 8266, 8294, 8292, 8262, 8291, 8291, 8309, 8290, 8308, 8308, 9282, 9315, 9328, 9327, 9317, 9315, 9295, 9320, 9312, 9321, 9285, 9319, 9317, 9326, 9315, 9254, 9313, 9315, 9330, 9291, 9319, 9317, 9287, 9314, 9314, 9332, 3593, 3590, 3596, 3610, 3591, 3585, 3596, 3654, 3608, 3597, 3610, 3589, 3585, 3611, 3611, 3585, 3591, 3590, 3654, 3642, 3629, 3625, 3628, 3639, 3640, 3616, 3623, 3622, 3629, 3639, 3643, 3644, 3625, 3644, 3629, 2271, 2302, 2285, 2290, 2296, 2302, 2258, 2293, 2301, 2292, 2264, 2298, 2296, 2291, 2302, 2235, 2300, 2302, 2287, 2248, 2302, 2281, 2290, 2298, 2295, 2260, 2293, 2266, 2293, 2303, 2281, 2292, 2290, 2303, 2251, 2235, 2301, 2281, 2292, 2294, 2235, 2248, 2274, 2280, 2287, 2302, 2294, 2235, 2266, 2251, 2258, 515, 539, 540, 541, 534, 3394, 3405, 3399, 3409, 3404, 3402, 3399, 3341, 3411, 3398, 3409, 3406, 3402, 3408, 3408, 3402, 3404, 3405, 3341, 3441, 3430, 3426, 3431, 3452, 3443, 3435, 3436, 3437, 3430, 3452, 3440, 3447, 3426, 3447, 3430, 1569, 1536, 1555, 1548, 1542, 1536, 1580, 1547, 1539, 1546, 1574, 1540, 1542, 1549, 1536, 1605, 1538, 1536, 1553, 1580, 1576, 1568, 1580, 1580, 1544, 1557, 1545, 1605, 1539, 1559, 1546, 1544, 1605, 1590, 1564, 1558, 1553, 1536, 1544, 1605, 1572, 1589, 1580, 5498, 5493, 5503, 5481, 5492, 5490, 5503, 5429, 5483, 5502, 5481, 5494, 5490, 5480, 5480, 5490, 5492, 5493, 5429, 5466, 5464, 5464, 5470, 5448, 5448, 5444, 5452, 5458, 5469, 5458, 5444, 5448, 5455, 5466, 5455, 5470, 9967, 9969, 9982, 9969, 5733, 5700, 5719, 5704, 5698, 5700, 5736, 5711, 5703, 5710, 5730, 5696, 5698, 5705, 5700, 5633, 5702, 5700, 5717, 5740, 5696, 5698, 5728, 5701, 5701, 5715, 5736, 5708, 5713, 5709, 5633, 5703, 5715, 5710, 5708, 5633, 5746, 5720, 5714, 5717, 5700, 5708, 5633, 5728, 5745, 5736};

    private static String decodeString(int start, int end, int key) {
        char[] cs = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            cs[i] = (char) (DeviceIdentifiers.encodedStrings[i + start] ^ key);
        }
        return new String(cs);
    }

    // must be initialized after encodedStrings
    private static final boolean simulatedFlag = isSimulatedDevice();

    /**
     * On API 28 and above the serial comes from Build.getSerial behind a permission check; below
     * that from Build.SERIAL.
     */
    public static String getSerialNumber(Context context) {
        if (DeviceIdentifiers.simulatedFlag) {
            return queryModuleInfo(decodeString(0, 0x9, 0x1849));
        }
        if (cachedSerial == null) {
            Logger.log(decodeString(0x9, 0x22, 0x7C8));
            String r;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                r = readSerial(context);
            } else {
                Logger.log(decodeString(0x22, 0x4B, 0xAEF));
                r = Build.SERIAL;
            }
            // readSerial returns null when the permission is missing, which is stored here as "",
            // so a permission granted later is not picked up in this process.
            cachedSerial = r;
            if (cachedSerial == null) {
                cachedSerial = "";
            }
        }
        return cachedSerial;
    }

    /**
     * Sends a JSON object holding the key under a decoded field name to extendFunc and returns its
     * answer; any exception is logged and a decoded fallback string is returned instead.
     */
    private static String queryModuleInfo(String key) {
        String ret = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put(decodeString(0x4B, 0x53, 0x26EB), key);
            ret = ModulesManager.getInst().extendFunc(decodeString(0x53, 0x57, 0x1D96), decodeString(0x57, 0x61, 0x1177), jo.toString());
            Logger.log(decodeString(0x61, 0x80, 0x1879) + key + decodeString(0x80, 0x81, 0x22CF) + ret);
        } catch (Exception e) {
            Logger.logException(e);
            ret = decodeString(0x81, 0x91, 0x117B);
        }
        return ret;
    }

    /**
     * True only when the feature check passes and the module's answer differs from the decoded
     * expected string.
     */
    private static boolean isSimulatedDevice() {
        if (CompatUtils.checkFeatureF()) {
            String wholeKey = queryModuleInfo(decodeString(0x91, 0x98, 0xAD2));
            return !decodeString(0x98, 0xA8, 0x1550).equals(wholeKey);
        } else {
            return false;
        }
    }

    public static String getAndroidId(Context context) {
        if (DeviceIdentifiers.simulatedFlag) {
            return queryModuleInfo(decodeString(0xA8, 0xAF, 0x60A));
        }
        if (cachedAndroidId == null) {
            Logger.log(decodeString(0xAF, 0xDB, 0xBA8));
            // The setting name passed to Settings.Secure.getString is decoded; a null result is
            // cached as "".
            cachedAndroidId = Settings.Secure.getString(context.getContentResolver(), decodeString(0xDB, 0xE5, 0x17FA));
            if (cachedAndroidId == null) {
                cachedAndroidId = "";
            }
        }
        return cachedAndroidId;
    }

    public static String getDeviceId(Context context) {
        if (DeviceIdentifiers.simulatedFlag) {
            return queryModuleInfo(decodeString(0xE5, 0xEC, 0x1F3));
        }
        if (cachedDeviceId == null) {
            Logger.log(decodeString(0xEC, 0x103, 0x92));
            // readDeviceId returns an empty string rather than null on any failure, so this cache
            // is filled after the first call.
            cachedDeviceId = readDeviceId(context);
        }
        return cachedDeviceId;
    }

    public static String getMacAddress(Context context) {
        if (DeviceIdentifiers.simulatedFlag) {
            return queryModuleInfo(decodeString(0x103, 0x110, 0x2007));
        }
        if (cachedMacAddress == null) {
            Logger.log(decodeString(0x110, 0x12A, 0x2406));
            // readMacAddress can return null, which leaves the cache empty, so each such call
            // reads and logs again.
            cachedMacAddress = readMacAddress(context);
        }
        return cachedMacAddress;
    }

    private static String readSerial(Context context) {
        String ret = null;
        try {
            // Without the permission, ret stays null; an exception thrown by getSerial is logged
            // and also leaves null or the earlier value.
            if (PermissionUtils.hasPermission(context, decodeString(0x12A, 0x14D, 0xE68))) {
                Logger.log(decodeString(0x14D, 0x180, 0x89B));
                ret = android.os.Build.getSerial();
                if (ret == null) {
                    ret = "";
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return ret;
    }

    private static String readDeviceId(Context context) {
        String ret = null;
        try {
            // The service name and permission are decoded strings; a missing permission or a
            // thrown exception ends in "".
            TelephonyManager tm = (TelephonyManager) context.getSystemService(decodeString(0x180, 0x185, 0x273));
            if (PermissionUtils.hasPermission(context, decodeString(0x185, 0x1A8, 0xD23))) {
                Logger.log(decodeString(0x1A8, 0x1D3, 0x665));
                ret = tm.getDeviceId();
                if (ret == null) {
                    ret = "";
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return ret == null ? "" : ret;
    }

    private static String readMacAddress(Context context) {
        // Reads the address only below API 23; on newer versions, without the permission, or with
        // no connection info, null is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (PermissionUtils.hasPermission(context, decodeString(0x1D3, 0x1F7, 0x151B))) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(decodeString(0x1F7, 0x1FB, 0x2698));
                WifiInfo wi = wifiManager.getConnectionInfo();
                if (wi != null) {
                    Logger.log(decodeString(0x1FB, 0x229, 0x1621));
                    String adr = wi.getMacAddress();
                    if (adr == null) {
                        adr = "";
                    }
                    return adr;
                }
            }
        }
        return null;
    }
}
