/*
 * Stand-in for a phone maker's identifier service (a device's system part, not rebuilt): this
 * machine has no such service, so isSupported answers false and getId null.
 */
package com.alipay.sdk.m.cache;

import android.content.Context;

public class PhoneInfo {
    public static boolean isSupported(Context context) {
        return false;
    }

    public static String getId(Context context) {
        return null;
    }
}
