/*
 * The one background thread (with a Looper) on which the location channel does its work.
 */
package com.netease.ntunisdk;

import android.os.HandlerThread;

public class HandlerThreadUtil {
    private static HandlerThread worker;

    public static synchronized HandlerThread getWorkerThread() {
        if (worker == null || !worker.isAlive()) {
            worker = new HandlerThread("unisdk-worker");
            worker.start();
        }
        return worker;
    }
}
