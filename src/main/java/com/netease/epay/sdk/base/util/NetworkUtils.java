/*
 * Reports network facts about the device: a carrier label derived from the subscriber ID or the
 * SIM operator code, the connected Wi-Fi SSID with one leading and trailing character stripped in
 * some cases, and whether the active network is connected. Every literal it uses (permission and
 * service names, prefixes, codes and labels) is built at call time by decodeString, which XORs a
 * slice of the shared encodedStrings table with a per-call key. The methods share no state. The
 * carrier and SSID lookups print any exception and return their default value instead of throwing.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

public class NetworkUtils {
    /**
     * 获取运营商
     */
    public static String getNetworkOperator(Context context) {
        // If the permission named by the decoded string is not granted, the method returns "" at
        // once, before touching TelephonyManager.
        if (ContextCompat.checkSelfPermission(context, decodeString(0, 35, -29522)) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        // Stays empty when no prefix or code matches, so callers get "" for an unrecognised
        // carrier, a missing permission and a failure alike.
        String operatorFrom = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(decodeString(35, 40, -18004));
            String IMSI = tm.getSubscriberId();
            // These three decoded labels are the only non-empty results; both the IMSI path and
            // the SIM-code path map onto them.
            final String thirdOperator = decodeString(40, 44, -30628);
            final String secondOperator = decodeString(44, 48, -29792);
            final String firstOperator = decodeString(48, 52, -17901);
            if (IMSI == null) {
                // With no subscriber ID, the SIM operator code is consulted only when the SIM
                // reports SIM_STATE_READY; otherwise the result stays "".
                if (TelephonyManager.SIM_STATE_READY == tm.getSimState()) {
                    // no IMSI: fall back to the SIM operator code
                    String simCode = tm.getSimOperator();
                    if (simCode != null) {
                        // Exact equality against decoded codes: three codes map to the first
                        // label, and one code each maps to the second and third.
                        if (simCode.equals(decodeString(52, 58, -28673)) || simCode.equals(decodeString(58, 64, -29674)) || simCode.equals(decodeString(64, 70, -23114))) {
                            operatorFrom = firstOperator;
                        } else if (simCode.equals(decodeString(70, 76, -17300))) {
                            operatorFrom = secondOperator;
                        } else if (simCode.equals(decodeString(76, 82, -16650))) {
                            operatorFrom = thirdOperator;
                        }
                    }
                }
                return operatorFrom;
            }
            // Prefix matches on the IMSI are checked in order, so the first matching branch
            // decides the label.
            if (IMSI.startsWith(decodeString(82, 87, -20521)) || IMSI.startsWith(decodeString(87, 92, -17260)) || IMSI.startsWith(decodeString(92, 97, -29115))) {
                operatorFrom = firstOperator;
            } else if (IMSI.startsWith(decodeString(97, 102, -17704))) {
                operatorFrom = secondOperator;
            } else if (IMSI.startsWith(decodeString(102, 107, -17154))) {
                operatorFrom = thirdOperator;
            }
        } catch (Exception e) {
            // Any exception, including one from a null TelephonyManager, is printed and the empty
            // result is returned.
            e.printStackTrace();
        }
        return operatorFrom;
    }

    public static String getWifiSsid(Context context) {
        // Remains null when context is null, when getConnectionInfo returns null, or when an
        // exception is caught.
        String ssid = null;
        try {
            if (context != null) {
                WifiManager mWifiManager = (WifiManager) context.getSystemService(decodeString(107, 111, -13223));
                WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
                if (mWifiInfo != null) {
                    ssid = mWifiInfo.getSSID();
                    // If the SSID starts with either of two decoded single characters, one
                    // character is dropped from each end, so a 6-character value keeps its middle
                    // 4; the last character is not checked. A null SSID throws here, is caught,
                    // and null is returned.
                    if (ssid.length() > 0 && (ssid.startsWith(decodeString(111, 112, -2081)) || ssid.startsWith(decodeString(112, 113, -10384)))) {
                        ssid = ssid.substring(1, ssid.length() - 1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssid;
    }

    public static boolean isNetworkConnected(Context context) {
        // This method has no try block and no null check on context, so exceptions reach the
        // caller; only a null ConnectivityManager is turned into false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(decodeString(113, 125, 884));
        if (cm == null)
            return false;
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        // False when there is no active network (getActiveNetworkInfo returns null) or when the
        // active network is not connected.
        return activeNetInfo != null && activeNetInfo.isConnected();
    }

    /**
     * Builds end minus start chars, each being the table entry at start+i XORed with key and
     * narrowed to a char. end equal to start gives an empty string, and a range past the table
     * throws.
     */
    private static String decodeString(final int start, final int end, final int key) {
        final int n = end - start;
        final char[] array = new char[n];
        for (int i = 0; i < n; ++i) {
            array[i] = (char)(NetworkUtils.encodedStrings[start + i] ^ key);
        }
        return new String(array);
    }

    /**
     * Shared by every decodeString call in this class: each call's range and key must stay aligned
     * with these entries, so editing one entry changes every string decoded from it.
     */
    private static short[] encodedStrings = new short[] { -29489, -29504, -29494, -29476, -29503, -29497, -29494, -29568, -29474, -29493, -29476,
            -29501, -29497, -29475, -29475, -29497, -29503, -29504, -29568, -29444, -29461, -29457, -29462, -29455,
            -29442, -29466, -29471, -29472, -29461, -29455, -29443, -29446, -29457, -29446, -29461, -17956, -17980,
            -17981, -17982, -17975, -14735, -8543, -663, -14403, -14963, -8867, 3060, 7098, -3010, -4882, -15384, -5957,
            -28725, -28727, -28725, -28721, -28721, -28721, -29662, -29664, -29662, -29658, -29658, -29660, -23166,
            -23168, -23166, -23162, -23162, -23167, -17320, -17318, -17320, -17316, -17316, -17315, -16702, -16704,
            -16702, -16698, -16698, -16699, -20509, -20511, -20505, -20505, -20505, -17248, -17246, -17244, -17244,
            -17242, -29071, -29069, -29067, -29067, -29070, -17684, -17682, -17688, -17688, -17687, -17206, -17208,
            -17202, -17202, -17203, -13266, -13264, -13249, -13264, -2051, -10420, 791, 795, 794, 794, 785, 791, 768,
            797, 770, 797, 768, 781 };
}
