/*
 * Shared logging of the com.sdk request helpers.
 */
package com.sdk.core;

import android.util.Log;

public class Base {
    public static void logError(String tag, String title, String detail, boolean debug) {
        if (debug) {
            Log.e(String.valueOf(tag), title + ": " + detail);
        }
    }
}
