/*
 * Reports device facts from the platform: model, brand, OS version, a coded network type, SIM
 * state, whether the API level is 28 or lower, and whether the manufacturer matches one name.
 * Every literal the class uses is rebuilt at run time by decode from slices of the shared
 * ENCODED_STRINGS table, including service names, log tags, log messages and a reflected method
 * name. getNetworkType is the only multi-step path: it reads the active network and, on Wi-Fi,
 * combines NetworkChecker reachability, the caller's input and isMobileDataEnabled to pick a code.
 */
package com.cmic.sso.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class DeviceInfo {

    /*
     * Method Name：getModel
     * Description：get model message
     */
    public static String getModel() {
        return Build.MODEL;
    }

    //	getBrand 获取手机品牌信息
    public static String getBrand() {
        return Build.BRAND;
    }

    /*
     * Method Name：getOsVersion
     * Description：get os version
     */
    public static String getOsVersion() {
        // The result is a seven-character decoded prefix followed by the platform release string.
        return decode(248, 255, 8143) + Build.VERSION.RELEASE;
    }

    /*
     * Method Name：getNetworkType
     * Description：get current network type.
     * 2:wifi
     * 3:wifi with mobile data enabled
     * 1:mobile
     * 0:none or others
     */
    public static int getNetworkType(Context context, String input) {
        // Stays 0 when there is no active network, it is unavailable, its type is neither Wi-Fi
        // nor mobile, or anything throws, because each assignment is the last step of its branch.
        int ret = 0;
        ConnectivityManager connectivityManager = null;
        NetworkInfo info = null;
        try {
            Context appContext = context.getApplicationContext();
            connectivityManager = (ConnectivityManager) appContext
                    .getSystemService(decode(0, 12, 804));
            if (connectivityManager != null) {
                info = connectivityManager.getActiveNetworkInfo();
            }
            if (info != null && info.isAvailable()) {
                int netType = info.getType();
                if (netType == ConnectivityManager.TYPE_WIFI) {
                    Logger.logDebug(decode(12, 26, 5104), decode(26, 30, 9073));
                    boolean wifiReachable = NetworkChecker.isWifiAccessible(
                            context, decode(30, 69, 1536));
                    String tag = decode(69, 83, 1458);
                    Logger.logError(tag, decode(83, 104, 4013) + wifiReachable);
                    // Code 3 needs all three conditions: with Wi-Fi reachable, input "x" and
                    // mobile data off, the result is 2. Short-circuiting means the reflective
                    // check runs only when the first two conditions hold.
                    if (wifiReachable && !TextUtils.isEmpty(input)
                            && isMobileDataEnabled(connectivityManager)) {
                        Logger.logDebug(decode(104, 118, 5110), decode(118, 130, 8462));
                        ret = 3;
                    } else {
                        ret = 2;
                    }
                } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                    Logger.logDebug(decode(130, 144, 4765), decode(144, 146, 9193));
                    ret = 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Looks up a declared no-argument method by its decoded name, opens it with setAccessible,
     * invokes it on the given manager and unboxes the result. Any failure, such as a missing
     * method, denied access, or a null or non-Boolean result, lands in the catch, is logged, and
     * yields false.
     */
    private static boolean isMobileDataEnabled(ConnectivityManager connectivityManager) {
        try {
            // hidden ConnectivityManager method, called by reflection
            Method enabledMethod = ConnectivityManager.class.getDeclaredMethod(decode(151, 171, 8152));
            enabledMethod.setAccessible(true);
            boolean mobileEnabled = (boolean) enabledMethod.invoke(connectivityManager);
            String tag = decode(171, 185, 3840);
            Logger.logDebug(tag, decode(185, 205, 3841) + mobileEnabled);
            return mobileEnabled;
        } catch (Exception e) {
            Logger.logError(decode(205, 219, 165), decode(219, 248, 4243));
        }
        return false;
    }

    /**
     * Builds end - start characters, each the table entry XORed with key and cut to 16 bits by the
     * char cast; for example, entry 5 with key 3 gives char code 6. Requires 0 <= start <= end <=
     * table length, otherwise it throws.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED_STRINGS[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Shared by every decode call in this class; callers read adjacent slices from (0, 12) up to
     * (260, 266).
     */
    private static short[] ENCODED_STRINGS = new short[]{839, 843, 842, 842, 833, 839, 848, 845, 850, 845, 848, 861, 5028, 5013, 5020, 5013, 4992, 5016, 5023, 5022, 5001, 5029, 4996, 5017, 5020, 4995, 8998, 9016, 9015, 9016, 1633, 1646, 1636, 1650, 1647, 1641, 1636, 1582, 1648, 1637, 1650, 1645, 1641, 1651, 1651, 1641, 1647, 1646, 1582, 1603, 1608, 1601, 1614, 1607, 1605, 1631, 1614, 1605, 1620, 1623, 1615, 1618, 1611, 1631, 1619, 1620, 1601, 1620, 1605, 1510, 1495, 1502, 1495, 1474, 1498, 1501, 1500, 1483, 1511, 1478, 1499, 1502, 1473, 4078, 4069, 4076, 4067, 4074, 4072, 4082, 4067, 4072, 4089, 4090, 4066, 4095, 4070, 4082, 4094, 4089, 4076, 4089, 4072, 3984, 5026, 5011, 5018, 5011, 4998, 5022, 5017, 5016, 5007, 5027, 4994, 5023, 5018, 4997, 19535, -20287, 17534, 16992, 8494, 8537, 8519, 8520, 8519, 8494, 29954, 32270, 4809, 4856, 4849, 4856, 4845, 4853, 4850, 4851, 4836, 4808, 4841, 4852, 4849, 4846, 20136, -19930, 2898, 2890, 2893, 2892, 2887, 8127, 8125, 8108, 8085, 8119, 8122, 8113, 8116, 8125, 8092, 8121, 8108, 8121, 8093, 8118, 8121, 8122, 8116, 8125, 8124, 3924, 3941, 3948, 3941, 3952, 3944, 3951, 3950, 3961, 3925, 3956, 3945, 3948, 3955, 3941, 3936, 3957, 3936, 3873, 3944, 3954, 3873, 3950, 3951, 3873, 3884, 3884, 3884, 3884, 3884, 3884, 3884, 3884, 3884, 241, 192, 201, 192, 213, 205, 202, 203, 220, 240, 209, 204, 201, 214, 4346, 4320, 4318, 4348, 4337, 4346, 4351, 4342, 4310, 4349, 4338, 4337, 4351, 4342, 4343, 4275, 4286, 4286, 4286, 4286, 17246, 19607, 16745, -31350, 4286, 4286, 4286, 4286, 4286, 8110, 8097, 8107, 8125, 8096, 8102, 8107, 7406, 7422, 7405, 7394, 7400, 9895, 9914, 9902, 9912, 9898, 9894};

    /*
	 * true unless the TelephonyManager reports SIM_STATE_ABSENT (1)
	 */
    public static boolean isSimAbsent(Context context) {
        // Besides the state check, a null TelephonyManager also makes this return true.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(decode(146, 151, 2850));
        return tm == null || TelephonyManager.SIM_STATE_ABSENT != tm.getSimState();
    }

    public static boolean isLegacySdk() {
        // API 28 gives true; API 29 gives false.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.P;
    }

    public static boolean isTargetManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        Logger.logError(decode(255, 260, 7308), manufacturer);
        // Logs the manufacturer first, then compares it case-insensitively with a six-character
        // decoded name; a null manufacturer gives false because equalsIgnoreCase returns false for
        // null.
        return decode(260, 266, 9967).equalsIgnoreCase(manufacturer);
    }

}
