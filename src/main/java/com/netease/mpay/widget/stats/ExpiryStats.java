/*
 * The analytics record of how long this SDK build has left to run. LoginStateManager stores the
 * seconds left until the SDK end time once per manager after the first login config arrives, and
 * MCountTracker.report logs the record as one event.
 */
package com.netease.mpay.widget.stats;

import java.util.HashMap;

public final class ExpiryStats {
    // The event name and its one key, written plainly.
    public static final String EVENT = "sdk_expiry";
    public static final String KEY_REMAIN_SECONDS = "remain_seconds";

    // Seconds left until the end time; 0 when the build names none.
    private static long remainSeconds;

    private final HashMap<String, Object> values = new HashMap<String, Object>();

    private ExpiryStats(long seconds) {
        values.put(KEY_REMAIN_SECONDS, seconds);
    }

    public static synchronized void setRemainSeconds(long seconds) {
        remainSeconds = seconds;
    }

    // A snapshot of the current value, safe to hand to another thread.
    public static synchronized ExpiryStats get() {
        return new ExpiryStats(remainSeconds);
    }

    public HashMap<String, Object> toMap() {
        return values;
    }
}
