/*
 * Runs the picture picker's background work (decoding, cropping, saving) on a small thread pool.
 */
package com.netease.epay.brick.picpick.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    private final ExecutorService pool = Executors.newFixedThreadPool(2);

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
