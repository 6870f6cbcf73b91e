/*
 * Runs delayed and repeating jobs on one scheduler thread, keyed by tag, so scheduling a tag again
 * replaces the earlier job. pause cancels pending delayed futures and records how long each job
 * has already waited; resume reschedules those jobs for the time left. Repeating jobs keep their
 * schedule and skip their runs while paused. cancelAll stamps
 * lastActiveTime, and every wrapper compares its own creation time against it before acting.
 * Public methods lock the scheduler, and TaskList locks itself around its list.
 */
package com.netease.ntunisdk.aas;

import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.ntunisdk.aas.wigdet.AasLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class TaskScheduler {

    private static short[] stringTable = {1444, 1428, 1439, 1426, 1427, 1410, 1435, 1426, 1427, 1457, 1410, 1411, 1410, 1413, 1426, 1495, 1430, 1427, 1427, 1426, 1427, 1495, 1485, 1495, 3260, 3245, 3257, 3263, 3241, 3308, 3263, 3247, 3236, 3241, 3240, 3257, 3232, 3241, 3240, 3308, 3241, 3252, 3241, 3247, 3257, 3256, 3235, 3262, 6896, 6887, 6897, 6903, 6895, 6887, 6818, 6897, 6881, 6890, 6887, 6886, 6903, 6894, 6887, 6886, 6818, 6887, 6906, 6887, 6881, 6903, 6902, 6893, 6896};

    /**
     * With a single thread, scheduled actions run one after another, never at the same time.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    final TaskList taskList = new TaskList();
    /**
     * elapsedRealtime of the last cancelAll, 0 until then; any job created at or before this
     * instant does nothing when it fires.
     */
    long lastActiveTime = 0L;
    /**
     * 0 means running; otherwise it holds the elapsedRealtime of the pause, which is always
     * positive, so isPaused can test for nonzero.
     */
    private long pausedAt = 0L;

    private static String decode(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (stringTable[start + i] ^ key);
        }
        return new String(result);
    }

    public final void cancelAll() {
        synchronized (this) {
            // Stamped before cancelling, so a wrapper that still fires sees scheduledAt <=
            // lastActiveTime and returns; jobs scheduled afterwards are stamped later than this.
            this.lastActiveTime = SystemClock.elapsedRealtime();
            this.taskList.cancelAll();
        }
    }

    /**
     * delaySeconds is in seconds, e.g. 30 becomes 30000 ms; any earlier entry with the same tag is
     * cancelled and removed first, so at most one job per tag is listed.
     */
    public final void scheduleTask(final Runnable action, long delaySeconds, final String tag) {
        synchronized (this) {
            this.taskList.cancelByTag(tag);
            AasLogger.d(decode(0, 24, 1527) + tag);
            final long delayMillis = delaySeconds * 1000L;
            final long scheduledAt = Math.max(SystemClock.elapsedRealtime(), lastActiveTime + 1L);
            Runnable wrapper = new Runnable() {
                private static short[] stringTable = {-17412, -17460, -17465, -17462, -17461, -17446, -17469, -17462, -17461, -17431, -17446, -17445, -17446, -17443, -17462, -17521, -17462, -17449, -17462, -17460, -17446, -17445, -17462, -17461, -17521, -17515, -17521};

                private static String decode(int start, int end, int key) {
                    char[] result = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        result[i] = (char) (stringTable[start + i] ^ key);
                    }
                    return new String(result);
                }

                @Override
                public void run() {
                    AasLogger.d(decode(0, 27, -17489) + tag);
                    synchronized (TaskScheduler.this) {
                        // While paused the entry stays listed, so resume reschedules it.
                        if (isPaused()) {
                            return;
                        }
                        if (taskList != null) {
                            // The wrapper first drops its own list entry, matched on both tag and
                            // scheduledAt, so a newer job with the same tag stays listed.
                            taskList.cancelByTagAndTime(tag, scheduledAt);
                        }
                    }
                    if (action == null) {
                        return;
                    }
                    // skip tasks scheduled before the last cancelAll()
                    if (scheduledAt <= lastActiveTime) {
                        return;
                    }
                    action.run();
                }
            };

            // While paused the job is only recorded, with no future and resumedAt 0; resume then
            // schedules it for its full delay, because elapsedMillis is still 0.
            if (!isPaused()) {
                ScheduledFuture future = this.executor.schedule(wrapper, delayMillis, TimeUnit.MILLISECONDS);
                this.taskList.add(new ScheduledTask(tag, wrapper, future, scheduledAt, delayMillis, false, (byte) 0));
            } else {
                this.taskList.add(new ScheduledTask(tag, wrapper, null, scheduledAt, delayMillis, true, (byte) 0));
            }
        }
    }

    public final void cancelByTag(String tag) {
        synchronized (this) {
            this.taskList.cancelByTag(tag);
        }
    }

    /**
     * interval is in seconds, and the first run comes one interval after the call. The entry has a
     * null action, so pause leaves its future running and rescheduleAll skips it.
     */
    public final ScheduledFuture<?> scheduleRepeating(final Runnable action, long interval, final String tag) {
        ScheduledFuture scheduledFuture;

        synchronized (this) {
            this.taskList.cancelByTag(tag);
            final long scheduledAt = Math.max(SystemClock.elapsedRealtime(), lastActiveTime + 1L);

            scheduledFuture = this.executor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (isPaused()) {
                        return;
                    }
                    // Same staleness rule as delayed jobs: runs created before the last cancelAll
                    // keep firing on the thread but do nothing.
                    if (scheduledAt <= lastActiveTime) {
                        return;
                    }
                    if (action != null) {
                        action.run();
                    }
                }
            }, interval, interval, TimeUnit.SECONDS);

            this.taskList.add(new ScheduledTask(tag, null, scheduledFuture, scheduledAt, 0L, false, (byte) 0));
        }

        return scheduledFuture;
    }

    public final void pause() {
        synchronized (this) {
            // Repeated pause calls keep the first pausedAt and do not add waited time twice.
            if (!isPaused()) {
                AasLogger.d(decode(24, 48, 3276));
                this.pausedAt = SystemClock.elapsedRealtime();
                this.taskList.pauseAll();
            }
        }
    }

    public final void resume() {
        synchronized (this) {
            if (isPaused()) {
                AasLogger.d(decode(48, 73, 6786));
                this.pausedAt = 0L;
                // pausedAt is cleared before rescheduling, so wrappers that fire right away pass
                // their isPaused check.
                this.taskList.rescheduleAll(this.executor);
            }
        }
    }

    final boolean isPaused() {
        return this.pausedAt > 0L;
    }

    /**
     * elapsedMillis is the waiting time already spent across earlier running periods; resumedAt is
     * when the current running period began, or 0 if the job was created while paused.
     */
    static final class ScheduledTask {
        Runnable action;
        ScheduledFuture future;
        String tag;
        long scheduledAt;
        long delayMillis;
        long elapsedMillis;
        long resumedAt;

        private ScheduledTask(String tag, Runnable action, ScheduledFuture future, long scheduledAt, long delayMillis, boolean paused) {
            this.tag = tag;
            this.action = action;
            this.future = future;
            this.scheduledAt = scheduledAt;
            this.delayMillis = delayMillis;
            this.resumedAt = paused ? 0L : scheduledAt;
            this.elapsedMillis = 0L;
        }

        /* synthetic */ ScheduledTask(String tag, Runnable action, ScheduledFuture future, long scheduledAt, long delayMillis, boolean paused, byte unused) {
            this(tag, action, future, scheduledAt, delayMillis, paused);
        }
    }

    /**
     * The list starts null, is created by add, and goes back to null after cancelAll, so every
     * reader checks for null or empty first.
     */
    static final class TaskList {

        private static short[] stringTable = {185, 174, 184, 190, 166, 174, 235, 184, 168, 163, 174, 175, 190, 167, 174, 235, 191, 170, 184, 160, 241, 235, 238, 175, 231, 235, 238, 184, 1378, 1395, 1383, 1377, 1399, 1330, 1377, 1393, 1402, 1399, 1398, 1383, 1406, 1399, 1330, 1382, 1395, 1377, 1401, 1320, 1330, 1335, 1398, 1342, 1330, 1335, 1377};
        ArrayList<ScheduledTask> tasks;

        private static String decode(int start, int end, int key) {
            char[] result = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                result[i] = (char) (stringTable[start + i] ^ key);
            }
            return new String(result);
        }

        private TaskList() {
        }

        final void cancelAll() {
            synchronized (this) {
                if (this.tasks == null || this.tasks.size() <= 0) {
                    return;
                }
                for (ScheduledTask task : this.tasks) {
                    if (task.future != null) {
                        task.future.cancel(true);
                    }
                }
                // Dropped rather than cleared; the next add creates a new list.
                this.tasks = null;
            }
        }

        final void add(ScheduledTask task) {
            synchronized (this) {
                if (this.tasks == null) {
                    this.tasks = new ArrayList();
                }
                this.tasks.add(task);
            }
        }

        final void cancelByTag(String tag) {
            synchronized (this) {
                if (this.tasks == null || this.tasks.size() <= 0) {
                    return;
                }
                // Matches are collected and removed after the loop, because removing from an
                // ArrayList during iteration would throw ConcurrentModificationException.
                ArrayList<ScheduledTask> tasksToRemove = new ArrayList<>();
                Iterator tasksIterator = this.tasks.iterator();
                while (tasksIterator.hasNext()) {
                    ScheduledTask task = (ScheduledTask) tasksIterator.next();
                    if (TextUtils.equals(task.tag, tag)) {
                        tasksToRemove.add(task);
                        if (task.future != null) {
                            task.future.cancel(true);
                        }
                    }
                }

                for (ScheduledTask task : tasksToRemove) {
                    this.tasks.remove(task);
                }
            }
        }

        final void cancelByTagAndTime(String tag, long scheduledAt) {
            synchronized (this) {
                if (this.tasks == null || this.tasks.size() <= 0) {
                    return;
                }
                ArrayList<ScheduledTask> tasksToRemove = new ArrayList<>();
                Iterator tasksIterator = this.tasks.iterator();
                while (tasksIterator.hasNext()) {
                    ScheduledTask task = (ScheduledTask) tasksIterator.next();
                    if (TextUtils.equals(task.tag, tag) && task.scheduledAt == scheduledAt) {
                        tasksToRemove.add(task);
                        if (task.future != null) {
                            task.future.cancel(false);
                        }
                    }
                }

                for (ScheduledTask task : tasksToRemove) {
                    this.tasks.remove(task);
                }
            }
        }

        /**
         * Remaining delay is delayMillis minus elapsedMillis, e.g. 30000 - 12000 gives 18000 ms.
         * If the wait already reached the delay, e.g. 30500 elapsed, the job runs after 10 ms
         * instead. Entries with a null action, the repeating ones, are not restarted.
         */
        final void rescheduleAll(ScheduledExecutorService executor) {
            synchronized (this) {
                if (this.tasks == null || this.tasks.size() <= 0) {
                    return;
                }
                Iterator tasksIterator = this.tasks.iterator();
                while (tasksIterator.hasNext()) {
                    ScheduledTask task = (ScheduledTask) tasksIterator.next();
                    if (task.action != null) {
                        task.resumedAt = SystemClock.elapsedRealtime();

                        long remainingDelay = task.delayMillis - task.elapsedMillis;

                        task.future = executor.schedule(task.action, remainingDelay > 0L ? remainingDelay : 10L, TimeUnit.MILLISECONDS);
                        AasLogger.d(String.format(decode(0, 28, 203), remainingDelay, task.tag));
                    }
                }
            }
        }

        final void pauseAll() {
            synchronized (this) {
                if (this.tasks == null || this.tasks.size() <= 0) {
                    return;
                }
                Iterator tasksIterator = this.tasks.iterator();
                while (tasksIterator.hasNext()) {
                    ScheduledTask task = (ScheduledTask) tasksIterator.next();
                    // Only delayed entries with a live future are touched, and each gains the time
                    // since resumedAt, e.g. resumedAt 1000 and now 6000 adds 5000 ms. Jobs created
                    // while paused have resumedAt 0 and add nothing.
                    if (task.future != null && task.action != null) {
                        task.future.cancel(true);
                        task.future = null;

                        if (task.resumedAt > 0L) {
                            task.elapsedMillis = task.elapsedMillis + (SystemClock.elapsedRealtime() - task.resumedAt);
                        }
                        AasLogger.d(String.format(decode(28, 55, 1298), task.elapsedMillis, task.tag));
                    }
                }
            }
        }
    }
}
