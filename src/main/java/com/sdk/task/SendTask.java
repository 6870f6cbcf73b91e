/*
 * Runs a request task's FutureTask on the pool; the tag is kept for the logs.
 */
package com.sdk.task;

import java.util.concurrent.FutureTask;

public class SendTask implements Runnable {
    private final Object tag;
    private final FutureTask<?> future;

    public SendTask(Object tag, FutureTask<?> future) {
        this.tag = tag;
        this.future = future;
    }

    @Override
    public void run() {
        future.run();
    }
}
