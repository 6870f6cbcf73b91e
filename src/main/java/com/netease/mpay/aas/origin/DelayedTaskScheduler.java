/*
 * Runs delayed and repeating jobs on one background thread and lets callers cancel them by tag or
 * all at once. Each scheduled job is recorded in a TaskRegistry entry with its tag and start time.
 * A one-shot job removes its own entry when it fires, while repeating entries stay until they are
 * cancelled. cancelAll cancels the futures and also records a cancel time, which each wrapper
 * compares with its start time, so a job already dequeued when cancelAll ran does not start its
 * task.
 */
package com.netease.mpay.aas.origin;

import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.mpay.Logger;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DelayedTaskScheduler {
    private static short[] encodedStrings = {2177, 2225, 2234, 2231, 2230, 2215, 2238, 2231, 2230, 2196, 2215, 2214, 2215, 2208, 2231, 2290, 2227, 2230, 2230, 2231, 2230, 2290, 2280, 2290};

    // XOR-decodes the slice [start, end) of encodedStrings
    private static String decode(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ mask);
        }
        return new String(chars);
    }
    
    /**
     * Boot-relative milliseconds of the latest cancelAll. At 0, every job runs until the first
     * cancelAll.
     */
    private long cancelTime = 0;
    /**
     * One thread, so jobs never run at the same time, and a long task delays the ones after it.
     */
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private TaskRegistry registry = new TaskRegistry();

    /**
     * Identifies a scheduled job by its tag plus the millisecond it was scheduled.
     */
    private class TaskEntry {
        ScheduledFuture future;
        long startTime;
        String tag;
    }

    /**
     * These methods lock the registry itself, apart from the scheduler's own lock, because the
     * one-shot wrapper calls in from the executor thread without taking that lock.
     */
    private class TaskRegistry {
        ArrayList<TaskEntry> tasks;

        synchronized void cancelAll() {
            if (tasks == null || tasks.size() <= 0) {
                return;
            }
            for (TaskEntry task : tasks) {
                if (task.future != null) {
                    task.future.cancel(true);
                }
            }
            // Dropping the list is enough, because addTask recreates it on the next schedule.
            tasks = null;
        }


        synchronized void cancelByTag(String tag) {
            if (tasks == null || tasks.size() <= 0) {
                return;
            }

            // Matches are collected first and removed afterwards, because removing inside the
            // for-each loop would throw ConcurrentModificationException.
            ArrayList<TaskEntry> removes = new ArrayList<>();
            for (TaskEntry task : tasks) {
                if (TextUtils.equals(task.tag, tag)) {
                    removes.add(task);
                    if (task.future != null) {
                        task.future.cancel(true);
                    }
                }
            }

            for (TaskEntry task : removes) {
                tasks.remove(task);
            }
        }

        synchronized void cancelByTagAndTime(String tag, long startTime) {
            if (tasks == null || tasks.size() <= 0) {
                return;
            }

            ArrayList<TaskEntry> removes = new ArrayList<>();
            for (TaskEntry task : tasks) {
                // Two jobs with the same tag scheduled in the same millisecond match together, so
                // both are cancelled.
                if (TextUtils.equals(task.tag, tag) && task.startTime == startTime) {
                    removes.add(task);
                    if (task.future != null) {
                        task.future.cancel(false);
                    }
                }
            }

            for (TaskEntry task : removes) {
                tasks.remove(task);
            }
        }
        synchronized void addTask(String tag, ScheduledFuture future, long startTime) {
            if (tasks == null) {
                tasks = new ArrayList<>();
            }

            TaskEntry taskEntry = new TaskEntry();
            taskEntry.tag = tag;
            taskEntry.future = future;
            taskEntry.startTime = startTime;
            tasks.add(taskEntry);
        }
    }

    /**
     * seconds is the delay before the single run. With isCancel true, pending jobs under the same
     * tag are cancelled first, so the new job replaces them.
     */
    public ScheduledFuture<?> schedule(final Runnable task, long seconds, final String tag, boolean isCancel) {
        synchronized (this) {
            if (isCancel) {
                registry.cancelByTag(tag);
            }
            Logger.log(decode(0, 24, 2258) + tag);
            final long startTime = Math.max(SystemClock.elapsedRealtime(), cancelTime + 1);
            ScheduledFuture<?> future = executor.schedule(new Runnable() {
                private final short[] encodedStrings = {-23929, -23881, -23876, -23887, -23888, -23903, -23880, -23887, -23888, -23918, -23903, -23904, -23903, -23898, -23887, -23820, -23887, -23892, -23887, -23881, -23903, -23904, -23887, -23888, -23820, -23826, -23820};

                // XOR-decodes the slice [start, end) of this task's encodedStrings
                private String decode(int start, int end, int mask) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (encodedStrings[start + i] ^ mask);
                    }
                    return new String(chars);
                }

                @Override
                public void run() {
                    Logger.log(decode(0, 27, -23852) + tag);
                    // Removing its own entry first keeps finished one-shot jobs out of the
                    // registry.
                    if (registry != null) {
                        registry.cancelByTagAndTime(tag, startTime);
                    }
                    // tasks scheduled before the last cancelAll() are skipped
                    if (startTime > cancelTime && task != null) {
                        task.run();
                    }

                }
            }, seconds, TimeUnit.SECONDS);
            registry.addTask(tag, future, startTime);
            return future;
        }
    }

    public void cancelAll() {
        synchronized (this) {
            // A job scheduled after this, even in the same millisecond, starts one past
            // cancelTime, so only the jobs from before the cancel are skipped.
            cancelTime = SystemClock.elapsedRealtime();
            registry.cancelAll();
        }
    }
    public void cancelByTag(String tag) {
        synchronized (this) {
            registry.cancelByTag(tag);
        }
    }

    /**
     * The first run comes after seconds and then repeats every seconds. seconds must be positive,
     * because scheduleAtFixedRate rejects a zero period. The job never removes its own entry, so
     * only cancelByTag or cancelAll stop it.
     */
    public ScheduledFuture<?> scheduleRepeating(final Runnable task, long seconds, String tag, boolean isCancel) {
        synchronized (this) {
            if (isCancel) {
                registry.cancelByTag(tag);
            }
            final long startTime = Math.max(SystemClock.elapsedRealtime(), cancelTime + 1);
            ScheduledFuture<?> future = executor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (startTime > cancelTime && task != null) {
                        task.run();
                    }
                }
            }, seconds, seconds, TimeUnit.SECONDS);

            registry.addTask(tag, future, startTime);
            return future;
        }
    }
}
