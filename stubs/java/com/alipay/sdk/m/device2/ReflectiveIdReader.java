/*
 * Stand-in for a phone maker's identifier reader (a device's system part, not rebuilt): this
 * machine has none, so isAvailable answers false and getSecondaryId null.
 */
package com.alipay.sdk.m.device2;

import android.content.Context;

public class ReflectiveIdReader {
    public static boolean isAvailable() {
        return false;
    }

    public static String getSecondaryId(Context context) {
        return null;
    }
}
