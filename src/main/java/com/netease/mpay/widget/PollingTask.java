/*
 * Asks the server the same question again and again until the answer settles it: each round
 * sends the request that createRequest makes, hands the answer to handleResult (true ends the
 * polling) and waits the configured poll interval before the next round. A failed round is
 * repeated after the same wait. Once the configured time since startTime has passed (or the end
 * time a caller set), the polling stops and navigateBack leaves the screen.
 */
package com.netease.mpay.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.netease.mpay.account.cache.PreferenceCache;
import com.netease.mpay.cache.model.PayChannelConfig;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;

public abstract class PollingTask<T> {
    protected final Activity activity;
    /** When the wait began (System.currentTimeMillis()); the time limit counts from here. */
    private final long startTime;
    private final long interval;
    private final long timeout;
    /** When the polling ends instead (System.currentTimeMillis()); 0 while only the timeout counts. */
    private long endTime;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean stopped;

    private final Runnable round = new Runnable() {
        @Override
        public void run() {
            poll();
        }
    };

    public PollingTask(Activity activity, long startTime) {
        this.activity = activity;
        this.startTime = startTime;
        PayChannelConfig config = new PreferenceCache(activity).loadCachedSession();
        this.interval = config.getPollInterval(PayChannelConfig.Mode.NORMAL);
        this.timeout = config.getTimeout(PayChannelConfig.Mode.NORMAL);
    }

    // The request of one round, answering to the given callback.
    public abstract BaseRequestTask createRequest(ApiCallback<T> callback);

    // Leaves the screen when the time is up.
    public abstract void navigateBack();

    // Takes one answer; true when it settles the question.
    public abstract boolean handleResult(T result);

    public void start() {
        stopped = false;
        poll();
    }

    // Polls on until endTime, whatever the configured time limit.
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void stop() {
        stopped = true;
        handler.removeCallbacks(round);
    }

    private void poll() {
        if (stopped) {
            return;
        }
        long now = System.currentTimeMillis();
        if (endTime > 0 ? now > endTime : now - startTime > timeout) {
            stop();
            navigateBack();
            return;
        }
        createRequest(new ApiCallback<T>() {
            @Override
            public void onSuccess(T response) {
                if (!stopped && handleResult(response)) {
                    stop();
                } else {
                    next();
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String message) {
                next();
            }
        }).start();
    }

    private void next() {
        if (!stopped) {
            handler.postDelayed(round, interval);
        }
    }
}
