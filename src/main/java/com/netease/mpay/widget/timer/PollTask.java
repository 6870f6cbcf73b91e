/*
 * A check that repeats on the main thread from the moment it is made: every getInterval()
 * milliseconds it runs onTick, until isFinished says it is done.
 */
package com.netease.mpay.widget.timer;

import android.os.Handler;
import android.os.Looper;

public abstract class PollTask {
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (isFinished()) {
                return;
            }
            onTick();
            handler.postDelayed(this, getInterval());
        }
    };

    public PollTask() {
        handler.post(tick);
    }

    // The wait before the next tick, in milliseconds.
    protected abstract long getInterval();

    protected abstract boolean isFinished();

    protected abstract void onTick();
}
