/*
 * Wraps an ExecutorService and adds cancel-after-delay tracking for tasks tied to an Activity.
 * submitWithTimeout submits the task and hands its Future to a lazily created TimeoutWatchdog.
 * Every two seconds, on the submitting thread's Looper, the watchdog clears out or cancels tracked
 * tasks, and it reschedules itself while any remain. execute submits a task with no tracking.
 */
package com.netease.mpay.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.netease.mpay.Logger;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class TaskExecutor {

    private class PendingTask {
        Future future;
        Activity activity;
    }

    /**
     * pending and scheduled are guarded by the watchdog's own monitor; scheduled keeps at most one
     * delayed run queued at a time.
     */
    private class TimeoutWatchdog implements Runnable {
        private ArrayList<PendingTask> pending = null;
        private boolean scheduled = false;

        private static short[] encoded = {-24484, -24493, -24492, -24493, -24503, -24494, -24481, -24482, -24554, -24550, -24487, -24485, -24492, -24487, -24481, -24490, -24550, -24498, -24494, -24481, -24550, -24496, -24491, -24488, -23001, -23008, -22981, -23004, -22924, -22985, -22980, -22991, -22985, -22977};

        private static String decode(int i, int j, int k) { char[] c= new char[j - i]; for (int l = 0; l < j - i; l++) { c[l] = (char) (encoded[i + l] ^ k); } return new String(c); }

        TimeoutWatchdog() {

        }

        public void track(final android.app.Activity activity, Future future) {
            synchronized (this) {
                if (pending == null) {
                    pending = new ArrayList<>();
                }
                PendingTask task = new PendingTask();
                task.activity = activity;
                task.future = future;
                pending.add(task);

                if (!scheduled) {
                    scheduled = true;
                    // Looper.myLooper belongs to the thread calling track, so that thread must
                    // have a Looper, and run later executes on it.
                    Handler handler = new Handler(Looper.myLooper());
                    handler.postDelayed(this, 2 * 1000);
                }
            }
        }

        /**
         * On each tick, a task that is done or has a null Future is dropped. An unfinished task
         * whose activity is non-null and still alive is kept for a later tick. Any other
         * unfinished task is cancelled with interruption and dropped. Removal happens after the
         * loop, because removing while iterating would throw ConcurrentModificationException.
         */
        @Override
        public void run() {
            synchronized (this) {
                ArrayList<PendingTask> finished = new ArrayList<>();
                for (PendingTask t : pending) {
                    if (t.future != null && !t.future.isDone()) {
                        // 未完成的任务继续等待，直到可以取消
                        if (t.activity != null && !ViewUtils.isActivityAlive(t.activity)) {
                            continue;
                        }
                        Logger.debug(decode(0, 24, -24518));
                        t.future.cancel(true);
                    }
                    finished.add(t);
                }
                for (PendingTask t : finished) {
                    pending.remove(t);
                }

                // With nothing left, scheduled is cleared so that the next track posts a fresh
                // run; otherwise another run is posted two seconds later.
                if (pending == null || pending.size() <= 0) {
                    Logger.debug(decode(24, 34, -22956));
                    scheduled = false;
                } else {
                    Handler handler = new Handler(Looper.myLooper());
                    handler.postDelayed(this, 2 * 1000);
                }
            }
        }
    }

    private ExecutorService executor;
    private TimeoutWatchdog watchdog;

    TaskExecutor(ExecutorService executor) {
        this.executor = executor;
        watchdog = null;
    }

    /**
     * Synchronized so that two callers cannot each create their own watchdog.
     */
    public synchronized void submitWithTimeout(final android.app.Activity activity, Runnable task) {
        if (watchdog == null) {
            watchdog = new TimeoutWatchdog();
        }
        watchdog.track(activity, executor.submit(task));
    }

    public void execute(Runnable task) {
        executor.submit(task);
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
