/*
 * Stand-in for a phone maker's identifier library (a device's system part, not rebuilt):
 * initialize finds no such library on this machine, so isInitialized stays false and
 * getSecondaryId answers null.
 */
package com.alipay.sdk.m.identity2;

import android.content.Context;

public class VendorIdLibrary {
    // Whether the maker's library was found by initialize.
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = false;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getSecondaryId(Context context) {
        return null;
    }
}
