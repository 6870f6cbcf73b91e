/*
 * Stand-in for the QQ open SDK's thread pool (not served): one shared pool for background work.
 */
package com.tencent.open.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public static Executor getExecutor() {
        return pool;
    }

    public static void execute(Runnable task) {
        pool.execute(task);
    }
}
