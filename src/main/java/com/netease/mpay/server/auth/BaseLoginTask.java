/*
 * A step that ServerRequester runs in the middle of a request when the server asks for a login
 * (a new token, a login screen, a confirmation): resolve starts the step with its input and
 * blocks the calling (worker) thread until the step calls finish with its result, which may come
 * from a dialog or another screen on the main thread.
 */
package com.netease.mpay.server.auth;

import android.app.Activity;

import java.util.concurrent.CountDownLatch;

public abstract class BaseLoginTask<P, R> {
    protected final Activity activity;
    protected final String gameId;
    protected final String channelId;
    private final CountDownLatch done = new CountDownLatch(1);
    private R result;

    public BaseLoginTask(Activity activity, String gameId, String channelId) {
        this.activity = activity;
        this.gameId = gameId;
        this.channelId = channelId;
    }

    /**
     * Starts the step; it ends by calling finish.
     */
    protected abstract void start(P input);

    protected void finish(R result) {
        this.result = result;
        done.countDown();
    }

    /**
     * The result finish stored, or null while the step still runs.
     */
    protected R getPendingResult() {
        return result;
    }

    /**
     * Runs the step and returns its result; an interrupted wait returns null.
     */
    public R resolve(P input) {
        start(input);
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
        return result;
    }
}
