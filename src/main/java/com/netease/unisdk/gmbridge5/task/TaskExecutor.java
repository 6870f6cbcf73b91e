/*
 * The GM bridge's worker threads and its way back to the main thread.
 */
package com.netease.unisdk.gmbridge5.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static ThreadPoolExecutor executor;
    private static final Handler main = new Handler(Looper.getMainLooper());

    /** Makes the pool (core and maximum threads, idle seconds) unless it runs already. */
    public static synchronized void init(int core, int max, int keepAliveSeconds) {
        if (executor == null || executor.isShutdown()) {
            executor = new ThreadPoolExecutor(core, max, keepAliveSeconds, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }
    }

    public static synchronized void executeTask(Runnable task) {
        init(2, 5, 0);
        executor.execute(task);
    }

    public static void runTaskOnUiThread(Runnable task) {
        main.post(task);
    }

    public static synchronized void shutdown() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
