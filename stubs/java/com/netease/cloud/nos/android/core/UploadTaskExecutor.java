/*
 * Stand-in for the NOS upload SDK's running upload: it can be cancelled.
 */
package com.netease.cloud.nos.android.core;

import java.util.concurrent.Future;

public class UploadTaskExecutor {
    private final Future<?> task;

    UploadTaskExecutor(Future<?> task) {
        this.task = task;
    }

    public void cancel() {
        task.cancel(true);
    }
}
