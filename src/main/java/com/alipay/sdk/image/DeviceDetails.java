/*
 * Supplies device details: a cached MAC address with a fixed fallback, the current locale, a
 * network type from the active connection, and an identifier built from fixed prefix and suffix
 * strings. One lazily created instance holds the MAC address, while the other helpers are static
 * and take a context on each call.
 */
package com.alipay.sdk.image;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;


public class DeviceDetails {


    /**
     * Packed character table sliced by decodeString; the prefix, suffix, separator and fallback
     * texts all come from it.
     */
    private static short[] encodedChars;
    public static String presetText;
    /**
     * Created on the first getInstance call without any lock.
     */
    public static DeviceDetails instance;
    public String macAddress;

    static {
        short[] arr = new short[80];
        arr[0] = 7715; arr[1] = 7715; arr[2] = 7721; arr[3] = 7715; arr[4] = 7715; arr[5] = 7721;
        arr[6] = 7715; arr[7] = 7715; arr[8] = 7721; arr[9] = 7715; arr[10] = 7715; arr[11] = 7721;
        arr[12] = 7715; arr[13] = 7715; arr[14] = 7721; arr[15] = 7715; arr[16] = 7715; arr[17] = 6365;
        arr[18] = 1800; arr[19] = 1800; arr[20] = 1800; arr[21] = 1800; arr[22] = 1800; arr[23] = 1800;
        arr[24] = 1800; arr[25] = 1800; arr[26] = 1800; arr[27] = 1800; arr[28] = 1800; arr[29] = 1800;
        arr[30] = 1800; arr[31] = 1800; arr[32] = 1800; arr[33] = 2456; arr[34] = 2456; arr[35] = 2456;
        arr[36] = 2456; arr[37] = 2456; arr[38] = 2456; arr[39] = 2456; arr[40] = 2456; arr[41] = 2456;
        arr[42] = 2456; arr[43] = 2456; arr[44] = 2456; arr[45] = 2456; arr[46] = 2456; arr[47] = 2456;
        arr[48] = 678; arr[49] = 678; arr[50] = 678; arr[51] = 678; arr[52] = 678; arr[53] = 678;
        arr[54] = 678; arr[55] = 678; arr[56] = 678; arr[57] = 678; arr[58] = 678; arr[59] = 678;
        arr[60] = 678; arr[61] = 678; arr[62] = 678; arr[63] = 4458; arr[64] = 4458; arr[65] = 4448;
        arr[66] = 4458; arr[67] = 4458; arr[68] = 4448; arr[69] = 4458; arr[70] = 4458; arr[71] = 4448;
        arr[72] = 4458; arr[73] = 4458; arr[74] = 4448; arr[75] = 4458; arr[76] = 4458; arr[77] = 4448;
        arr[78] = 4458; arr[79] = 4458;
        encodedChars = arr;
        presetText = decodeString(63, 80, 4442);
    }

    // ================= Lifecycle =================
    public static DeviceDetails getInstance(Context context) {
        // Later calls ignore their context and return the first instance, whose MAC lookup used
        // the first context given.
        if (instance == null) {
            instance = new DeviceDetails(context);
        }
        return instance;
    }

    public DeviceDetails(Context context) {
        // 17-character fallback used when the lookup throws or returns an empty value.
        String defaultMac = decodeString(0, 17, 7699);
        try {
            macAddress = com.alipay.sdk.m.device3.CachedDeviceInfo.getWifiInfo(null, context).getMacAddress();
        } catch (Exception e) {
            SdkLogger.logException(e);
        } finally {
            // Running in finally means macAddress is non-empty after construction, whether or not
            // the lookup threw.
            if (TextUtils.isEmpty(macAddress) || TextUtils.isEmpty(macAddress)) {
                macAddress = defaultMac;
            }
        }
    }

    // ================= Locale =================
    public static String getLocale(Context context) {
        if (context == null) {
            // A null context or any failure gives an empty string; otherwise the result is
            // Locale.toString, such as "en_US".
            return "";
        }
        try {
            Configuration cfg = context.getResources().getConfiguration();
            return cfg.locale.toString();
        } catch (Throwable t) {
            return "";
        }
    }

    // ================= Identifiers =================

    /**
     * Generate a device identifier from prefix, separator and suffix.
     */
    public String getDeviceIdentifier() {
        // Joins getPrefix, a one-character separator and getSuffix, or a fixed 15-character text
        // when the suffix is empty; since both parts decode constant spans, each call gives the
        // same identifier.
        String sep = decodeString(17, 18, 6305);
        String prefix = getPrefix();
        String identifier = prefix + sep;
        String suffix = getSuffix();
        if (TextUtils.isEmpty(suffix)) {
            identifier = identifier + decodeString(18, 33, 1848);
        } else {
            identifier = identifier + suffix;
        }
        return identifier;
    }

    public String getMacAddress() {
        return macAddress;
    }

    // ================= Network =================
    public static NetworkType getNetworkType(Context context) {
        try {
            // Mobile connections are mapped by subtype, Wi-Fi becomes WIFI, and no connection, any
            // other type or an exception gives NONE.
            NetworkInfo info = com.alipay.sdk.m.device3.CachedDeviceInfo.getNetworkInfo(null, context);
            if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return NetworkType.fromSubtype(info.getSubtype());
            }
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NetworkType.WIFI;
            }
            return NetworkType.NONE;
        } catch (Exception ignored) {
            return NetworkType.NONE;
        }
    }

    public static String getShortDeviceId(Context context) {
        // Keeps the first eight characters, which with a 15-character prefix all come from
        // getPrefix.
        String did = getInstance(context).getDeviceIdentifier();
        return did.substring(0, 8);
    }

    /**
     * XORs each table entry from start up to end with key; the table holds 80 entries.
     */
    private static String decodeString(int start, int end, int key) {
        char[] out = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            short c = encodedChars[start + i];
            out[i] = (char) (c ^ key);
        }
        return new String(out);
    }

    public String getPrefix() {
        return decodeString(33, 48, 2472);
    }

    public String getSuffix() {
        return decodeString(48, 63, 662);
    }
}
