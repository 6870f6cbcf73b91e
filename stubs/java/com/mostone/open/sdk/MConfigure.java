/*
 * Stand-in for the mostone open SDK's settings (not served by any registry): whether the
 * mostone app is on the device. No such app is here.
 */
package com.mostone.open.sdk;

public class MConfigure {
    public static boolean isMOAppInstalled() {
        return false;
    }
}
