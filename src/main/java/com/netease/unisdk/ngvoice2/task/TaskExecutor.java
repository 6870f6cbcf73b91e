/*
 * Runs the voice engine's work on a background thread, and its answers on the main thread.
 */
package com.netease.unisdk.ngvoice2.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void executeTask(Runnable task) {
        executor.execute(task);
    }

    public static void runTaskOnUiThread(Runnable task) {
        main.post(task);
    }
}
