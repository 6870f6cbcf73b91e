/*
 * Passes on the face check's hint codes at most once per interval, and a code only when it
 * differs from the last one passed, so the hint text does not flicker; clear forgets the last
 * code.
 */
package com.netease.gl.glidentify.utils;

import android.os.SystemClock;

public class DetectRefreshHelper extends NotifyHelper<Integer> {
    private final long intervalMs;
    private Integer last;
    private long lastTime;

    public DetectRefreshHelper(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    @Override
    public synchronized boolean notify(Integer code) {
        long now = SystemClock.uptimeMillis();
        if (code == null || now - lastTime < intervalMs || code.equals(last)) {
            return false;
        }
        last = code;
        lastTime = now;
        return super.notify(code);
    }

    public synchronized void clear() {
        last = null;
        lastTime = 0;
    }
}
