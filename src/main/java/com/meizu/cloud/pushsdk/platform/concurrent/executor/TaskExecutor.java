/*
 * Runs the SDK's background chores (clearing old video files) on the shared cached pool.
 */
package com.meizu.cloud.pushsdk.platform.concurrent.executor;

import com.meizu.cloud.pushsdk.executor.CachedThreadExecutor;

public class TaskExecutor {

    public static void execute(Runnable task) {
        CachedThreadExecutor.getInstance().execute(task);
    }
}
