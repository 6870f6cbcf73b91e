/*
 * An ANR as an Error: its stack trace is the main thread's at the moment the watchdog found it
 * stuck, so that it can be written and reported like a crash.
 */
package com.netease.androidcrashhandler.anr;

import android.os.Looper;

public class ANRError extends Error {
    public ANRError(long timeoutMs) {
        super("Application Not Responding for at least " + timeoutMs + " ms");
        setStackTrace(Looper.getMainLooper().getThread().getStackTrace());
    }
}
