/*
 * Runs the wallet SDK's background work, such as database writes, one task after another on one
 * thread.
 */
package com.netease.epay.sdk.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundDispatcher {
    private static final BackgroundDispatcher instance = new BackgroundDispatcher();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static BackgroundDispatcher getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
