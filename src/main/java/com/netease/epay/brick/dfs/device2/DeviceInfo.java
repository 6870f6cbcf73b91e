/*
 * Collects device attributes as strings: a coarse network-type label, the current Wi-Fi SSID, and
 * two JVM system properties joined together. Every literal the methods compare against or pass to
 * Android APIs is built at runtime by decodeString, which XORs a slice of this class's own short
 * table with a per-call mask. getNetworkType checks a permission and then hands off to
 * resolveNetworkType, while the SSID path has its own fallbacks and a final filter. All methods
 * are static, share only the read-only table, and return a decoded default or an empty string
 * rather than throwing.
 */
package com.netease.epay.brick.dfs.device2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

/**
 * 设备信息
 */

public class DeviceInfo {

    /**
     * 网络类型
     */
    public static String getNetworkType(Context context) {

        // Starts from the decoded default label, which is returned unchanged when the context is
        // null, the permission is not granted, or the lookup throws.
        String result = decodeString(29, 36, 6116);

        // The permission name comes from the decoded slice 36–75, and the lookup runs only when
        // that permission is granted.
        if (context != null && ContextCompat.checkSelfPermission(context, decodeString(36, 75, 3630)) == PackageManager.PERMISSION_GRANTED) {
            try {
                // The application context is passed so that the system service is obtained from a
                // long-lived context rather than the caller's.
                result = resolveNetworkType(context.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;

    }

    /**
     * Maps the active network to one of several decoded labels. The fallback from slice 87–94
     * differs from the outer default in getNetworkType (slice 29–36), so callers get different
     * strings for "could not look up" and "no usable network".
     */
    private static String resolveNetworkType(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(decodeString(75, 87, 5009));

        String result = decodeString(87, 94, 1242);

        if (connectivityManager == null) {
            return result;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // A null or unavailable network keeps the fallback label. Only an available network
        // reaches the type checks below.
        if (networkInfo != null && networkInfo.isAvailable()) {
            int networkType = networkInfo.getType();
            int subType = 0;
            if (networkType == ConnectivityManager.TYPE_WIFI) {
                result = decodeString(94, 98, 8240);
            } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                // The subtype is read only for mobile networks. For Wi-Fi and other types it stays
                // 0 and is not used.
                subType = networkInfo.getSubtype();

                if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                    result = decodeString(98, 100, 9724);
                } else if (subType == TelephonyManager.NETWORK_TYPE_NR) {
                    // NETWORK_TYPE_NR gets its own label, separate from LTE.
                    result = decodeString(100, 102, 327);
                } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                        || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || subType == TelephonyManager.NETWORK_TYPE_HSUPA
                        || subType == TelephonyManager.NETWORK_TYPE_HSPAP
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_B
                        || subType == TelephonyManager.NETWORK_TYPE_EHRPD
                        || subType == TelephonyManager.NETWORK_TYPE_HSPA) {
                    // All the UMTS, HSPA, EVDO and eHRPD subtypes listed above share one label.
                    // Any mobile subtype not named here, including unknown ones, falls to the else
                    // branch.
                    result = decodeString(104, 106, 2674);
                } else {
                    result = decodeString(102, 104, 265);
                }
            } else {
                // Connected network types other than Wi-Fi and mobile all get this one label.
                result = decodeString(106, 113, 3655);
            }
        }
        return result;
    }

    /**
     * wifi ssid
     */
    public static String getWifiSsid(Context context){
        // Stays empty if the context is null or if anything throws before a value is assigned. A
        // null WifiManager, for example, throws here, and the catch then leaves the empty string.
        String result = "";

        if (context!=null){
            try {
                WifiManager wifiManager=(WifiManager)context.getSystemService(decodeString(113, 117, 88));

                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo==null){
                    return result;
                }
                result=wifiInfo.getSSID();
                // When the SSID is empty, the code falls back to the active network's extra info,
                // with every occurrence of the decoded single character removed.
                if(TextUtils.isEmpty(result)){
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(decodeString(119, 131, 2597));
                    if(connectivityManager != null){
                        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                        if(info.isConnected() && info.getExtraInfo() != null){
                            return info.getExtraInfo().replace(decodeString(117, 118, 5124), "");
                        }
                    }
                } else if (result.startsWith(decodeString(117, 118, 5124)) || result.startsWith(decodeString(118, 119, 5701))){
                    // Drops the first and last characters, so a 6-character value becomes its 4
                    // middle characters. This assumes the value is wrapped on both ends.
                    result = result.substring(1, result.length() - 1);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        // A null SSID, or one that contains the decoded marker from slice 131–138, is reported as
        // empty.
        if (result==null||result.contains(decodeString(131, 138, 7811))){
            result="";
        }
        return result;
    }

    /**
     * Reads one JVM system property. If it is non-empty, the result is that value, a decoded
     * separator and a second property. A missing second property is concatenated as the text
     * "null".
     */
    public static String getSystemPropertiesInfo() {
        String info = System.getProperty(decodeString(0, 14, 4219));
        if (!TextUtils.isEmpty(info)) {
            return info + decodeString(14, 15, 2536) + System.getProperty(decodeString(15, 29, 3500));
        } else {
            return "";
        }
    }

    /**
     * One shared table for every decoded string in this class. Each decodeString call takes its
     * own slice by start and end index.
     */
    private static short[] encodedStrings = { 4115, 4111, 4111, 4107, 4181, 4107,
            4105, 4116, 4099, 4098, 4147, 4116, 4104, 4111, 2514, 3524, 3544, 3544,
            3548, 3458, 3548, 3550, 3523, 3540, 3541, 3580, 3523, 3550, 3544, 6033,
            6026, 6031, 6026, 6027, 6035, 6026, 3663, 3648, 3658, 3676, 3649, 3655,
            3658, 3584, 3678, 3659, 3676, 3651, 3655, 3677, 3677, 3655, 3649, 3648,
            3584, 3695, 3693, 3693, 3691, 3709, 3709, 3697, 3680, 3691, 3706, 3705,
            3681, 3708, 3685, 3697, 3709, 3706, 3695, 3706, 3691, 5106, 5118, 5119,
            5119, 5108, 5106, 5093, 5112, 5095, 5112, 5093, 5096, 1205, 1212, 1212,
            1206, 1203, 1204, 1215, 8295, 8281, 8310, 8281, 9672, 9659, 370, 256, 315,
            334, 2625, 2613, 3634, 3625, 3628, 3625, 3624, 3632, 3625, 47, 49, 62, 49,
            5158, 5753, 2630, 2634, 2635, 2635, 2624, 2630, 2641, 2636, 2643, 2636,
            2641, 2652, 7926, 7917, 7912, 7917, 7916, 7924, 7917 };

    /**
     * Returns end minus start characters, each one the table entry at start+i XORed with mask and
     * cast to char. For example, decodeString(98, 100, m) yields two characters from entries 98
     * and 99. The indices must stay within the table, or the loop throws.
     */
    private static String decodeString(int start, int end, int mask) {
        char[] chars=new char[end - start];

        for (int i=0; i < end - start; i++)
            chars[i]=(char)(encodedStrings[start + i] ^ mask);

        return new String(chars);
    }

}
