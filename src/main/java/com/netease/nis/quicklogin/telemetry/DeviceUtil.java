/*
 * Device facts for the login reports: the SIM's carrier name as the phone reports it.
 */
package com.netease.nis.quicklogin.telemetry;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtil {
    public static String getCarrier(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getSimOperatorName();
    }
}
