/*
 * Lets one carrier request run at a time per process: isRequestAllowed takes the slot,
 * markRequestFinished frees it; recordRequest notes when the last one was sent.
 */
package com.sdk.util2;

import android.content.Context;

public class RequestLimiter {
    private static boolean running;
    private static long lastRequestTime;

    public static synchronized boolean isRequestAllowed(Context context) {
        if (running) {
            return false;
        }
        running = true;
        return true;
    }

    public static synchronized void markRequestFinished(Context context) {
        running = false;
    }

    public static synchronized void recordRequest(Context context) {
        lastRequestTime = System.currentTimeMillis();
        running = false;
    }
}
