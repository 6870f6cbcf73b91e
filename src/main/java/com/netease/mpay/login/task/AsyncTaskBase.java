/*
 * Base of the SDK's background tasks that report progress to a screen (the network check, saving
 * a picture, the carrier number prefetch): an AsyncTask that start() runs on the shared pool.
 */
package com.netease.mpay.login.task;

import android.os.AsyncTask;

@SuppressWarnings("deprecation")
public abstract class AsyncTaskBase<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    /**
     * Runs the task with no parameters on the thread pool, so several tasks can run at once.
     */
    public void start() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
