/*
 * Small helpers of the QuickLogin SDK: logging, JSON to entity, number parsing, Base64 of the
 * token body, and the carrier and network type of this device.
 */
package com.netease.nis.quicklogin.telemetry;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.google.gson.Gson;
import com.netease.nis.basesdk.Logger;

public class QuickLoginUtils {
    /** Carrier codes used across the SDK: 1 China Telecom, 2 China Mobile, 3 China Unicom. */
    public static final int OPERATOR_UNKNOWN = 0;
    public static final int OPERATOR_CT = 1;
    public static final int OPERATOR_CM = 2;
    public static final int OPERATOR_CU = 3;

    public static void log(String msg) {
        Logger.d(msg);
    }

    /** Reads a JSON text into the given entity class; null when it is not readable. */
    public static Object fromJson(String json, Class<?> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            Logger.e(e.toString());
            return null;
        }
    }

    public static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    /** The carrier of the SIM from its MCC+MNC, as one of the OPERATOR_ codes. */
    public static int getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        if (op == null) {
            return OPERATOR_UNKNOWN;
        }
        switch (op) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return OPERATOR_CM;
            case "46001": case "46006": case "46009":
                return OPERATOR_CU;
            case "46003": case "46005": case "46011":
                return OPERATOR_CT;
            default:
                return OPERATOR_UNKNOWN;
        }
    }

    public static String getOperator(Context context) {
        return String.valueOf(getOperatorType(context));
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
