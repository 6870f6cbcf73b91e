/*
 * Tells the device collector when a full refresh of the device's identity can't run: while the
 * device has no connected network, only a missing token or device id is worth a try.
 */
package com.alipay.apmobilesecuritysdk.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ExecutionGuard {
    public static boolean isRestricted(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info == null || !info.isConnected();
        } catch (Throwable th) {
            return true;
        }
    }
}
