/*
 * Runs the picture picker's background work (decoding, cropping, saving) on a small thread pool.
 */
package com.netease.epay.brick.picpick.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor2 {
    private static final TaskExecutor2 instance = new TaskExecutor2();
    private final ExecutorService pool = Executors.newFixedThreadPool(2);

    public static TaskExecutor2 getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
