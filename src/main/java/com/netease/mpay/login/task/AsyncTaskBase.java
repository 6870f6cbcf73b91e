/*
 * Base of the SDK's background tasks that report progress to a screen (the network check, saving
 * a picture, the carrier number prefetch): an AsyncTask that launch() runs on the shared pool;
 * start() launches it unless a task first decides whether it needs to run at all.
 */
package com.netease.mpay.login.task;

import android.os.AsyncTask;

@SuppressWarnings("deprecation")
public abstract class AsyncTaskBase<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    /**
     * Runs the task with no parameters on the thread pool, so several tasks can run at once. The
     * empty array is a Void[], which the subclasses' doInBackground casts its parameters to.
     */
    @SuppressWarnings("unchecked")
    public void launch() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Params[]) new Void[0]);
    }

    /** The callers' plain execute(): the same parameterless run as launch(). */
    public void execute() {
        launch();
    }

    public void start() {
        launch();
    }
}
