/*
 * Stand-in for the wrapper of the UMID device-token SDK (an outside SDK that no registry serves):
 * that SDK is not on this machine, so the task has nothing to start and there is no security
 * token ("").
 */
package com.alipay.apmobilesecuritysdk.otherid;

import android.content.Context;

public class UmidSdkWrapper {
    public static void startUmidTaskSync(Context context, int mode) {
    }

    public static String getSecurityToken(Context context) {
        return "";
    }
}
