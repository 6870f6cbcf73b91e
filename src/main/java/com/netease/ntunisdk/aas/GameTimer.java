/*
 * A singleton countdown clock measured with SystemClock.elapsedRealtime, so time in deep sleep
 * counts and wall-clock changes do not. init must run first; until then every method returns early
 * or reports 0 or -1. start sets a duration in seconds and schedules a repeating tick under the
 * tag, pause folds the running time into elapsedMs and cancels the tag's tasks, and resume starts
 * again with whatever remains. An endTime of -1 means no countdown is set.
 */
package com.netease.ntunisdk.aas;

import android.os.SystemClock;

import com.netease.ntunisdk.aas.wigdet.AasLogger;

public final class GameTimer {
    private static short[] encodedText = {6259, 6232, 6211, 6243, 6238, 6234, 6226, 6213, 6167, 6239, 6230, 6212,
            6167, 6229, 6226, 6226, 6233, 6167, 6213, 6226, 6212, 6226, 6211, 6171, 6167, 6228, 6230, 6233, 6233, 6232,
            6211, 6167, 6229, 6226, 6167, 6213, 6226, 6212, 6211, 6230, 6213, 6211, 9849, 9838, 9848, 9855, 9834, 9849,
            9855, 9771, 9807, 9828, 9855, 9823, 9826, 9830, 9838, 9849, 153, 158, 139, 152, 158, 202, 174, 133, 158,
            190, 131, 135, 143, 152, 7646, 7641, 7618, 7645, 7565, 7657, 7618, 7641, 7673, 7620, 7616, 7624, 7647, 2536,
            2559, 2537, 2542, 2549, 2538, 2490, 2526, 2549, 2542, 2510, 2547, 2551, 2559, 2536, 6146, 6185, 6194, 6162,
            6191, 6187, 6179, 6196, 6246, 6191, 6197, 6246, 6196, 6195, 6184, 6184, 6191, 6184, 6177, 6250, 6246, 6181,
            6183, 6184, 6184, 6185, 6194, 6246, 6180, 6179, 6246, 6196, 6179, 6197, 6179, 6194};
    TickListener listener;
    private String tag;
    private TaskScheduler callback;
    private long initialDelay;
    private boolean initialized;
    private volatile boolean running;
    int tickCount = 0;
    /**
     * Total countdown length in milliseconds, not a timestamp; -1 marks no countdown, and most
     * methods then do nothing.
     */
    private long endTime = -1L;
    /**
     * Clock reading from the last time elapsedMs was brought up to date; the span after it is
     * added only when the timer is read while running.
     */
    long resumedAt;
    long elapsedMs;

    // 解码混淆的字符串常量
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedText[start + index] ^ key);
        }
        return new String(chars);
    }

    private GameTimer() {
    }

    static final class InstanceHolder {
        static final GameTimer INSTANCE = new GameTimer();
    }

    public final void init(TaskScheduler scheduler, TickListener tickListener, String tag) {
        synchronized(this) {
            this.initialized = true;
            this.callback = scheduler;
            // Fixed at 10 and passed to scheduleRepeating on every start.
            this.initialDelay = 10L;
            this.listener = tickListener;
            this.tag = tag;
        }
    }

    private boolean isTimeUnset() {
        return endTime == -1L;
    }

    private long getElapsedSeconds() {
        long val;
        synchronized(this) {
            if (!initialized || this.isTimeUnset()) {
                return 0;
            }
            // While running, the live span since resumedAt is added: elapsedMs 4500 plus 700 ms
            // gives 5200, returned as 5 after integer division.
            if (!running) {
                return elapsedMs / 1000;
            } else {
                long now = SystemClock.elapsedRealtime();
                val = (now - resumedAt + elapsedMs);
                return val / 1000;
            }
        }
    }

   //挂起定时任务
    public final long pause() {
        synchronized(this) {
            if (!initialized || isTimeUnset()) {
                return 0;
            }
            if (running) {
                AasLogger.debug(decode(72, 85, 7597));
                // The live span is added before running is cleared so it is not lost; pausing an
                // already paused timer still cancels the tag's tasks.
                elapsedMs += SystemClock.elapsedRealtime() - resumedAt;
                resumedAt = SystemClock.elapsedRealtime();
            }else {
                AasLogger.debug(decode(85, 100, 2458));
            }
            running = false;
            this.callback.cancelByTag(tag);
            return (elapsedMs / 1000);
        }
    }

    // 按剩余时长重新开始计时
    final void resume() {
        synchronized (this) {
            if (!initialized) {
                return;
            } else if (isTimeUnset()) {
                AasLogger.debug(decode(0, 42, 6199));
                return;
            } else {
                // Remaining seconds are endTime/1000 minus elapsed seconds, with no clamping.
                // Example: a 60 s countdown paused at 25 s gives start(35), which sets endTime
                // 35000 and elapsedMs 0, so elapsed time counts from zero against the shorter
                // duration.
                long val1 = endTime;
                val1 /= 1000;
                val1 -= getElapsedSeconds();
                start(val1);
            }
        }
    }

    // 开启定时任务
    public final void start(long val1) {
        synchronized (this) {
            if (!initialized) {
                return;
            } else {
                AasLogger.debug(running ? decode(42, 58, 9739) : decode(58, 72, 234));
                running = true;

                // Seconds become milliseconds, and all elapsed state is reset, so each start
                // begins a fresh countdown. Nothing here stops ticks once elapsed time passes
                // endTime; they continue until pause cancels the tag.
                endTime = val1 * 1000;
                tickCount = 0;
                elapsedMs = 0L;
                resumedAt = SystemClock.elapsedRealtime();

                this.callback.scheduleRepeating(new Runnable() {
                    @Override
                    public final void run() {
                        // Each tick folds the span since the last tick into elapsedMs and gives
                        // the listener whole elapsed seconds.
                        tickCount += 1;
                        long now = SystemClock.elapsedRealtime();
                        elapsedMs += now - resumedAt;
                        resumedAt = SystemClock.elapsedRealtime();
                        if (listener != null) {
                            listener.onTick(elapsedMs / 1000);
                        }
                    }
                }, initialDelay, tag);
            }
        }
    }

    // 未运行时重置计时状态
    final void reset() {
        synchronized (this) {
            if (!initialized) {
                return;
            } else if (this.isTimeUnset()) {
                return;
            } else {
                // Only a paused timer is returned to the unset state; a running one is only logged
                // and keeps its state.
                if (!running) {
                    endTime = -1L;
                    tickCount = 0;
                    elapsedMs = 0L;
                    resumedAt = 0L;
                } else {
                    AasLogger.debug(decode(100, 136, 6214));
                    return;
                }
            }
        }
    }

    final void setElapsedTime(final long val) {
        synchronized(this) {
            if (initialized && !isTimeUnset()) {
                // Replaces the accumulated time; while running, the span since resumedAt is still
                // added on every read.
                elapsedMs = val * 1000;
                return;
            }
        }
    }

    final void extendDuration(long val) {
        synchronized(this) {
            if (initialized && !isTimeUnset()) {
                // The new end lies val seconds past the accumulated elapsedMs, not counting the
                // live span: elapsedMs 20000 with val 30 gives endTime 50000.
                endTime = elapsedMs + (val * 1000);
                return;
            }
        }
    }

    final long getRemainingSeconds() {
        synchronized(this) {
            if (!initialized || isTimeUnset()) {
                return -1;
            }
            long val = endTime;
            val /= 1000;
            val -= getElapsedSeconds();
            // Clamped at zero: endTime 60000 with 61 s elapsed gives -1, reported as 0.
            if (val < 0) {
                val = 0;
            }
            return val;
        }
    }

    public interface TickListener {
        void onTick(long val);
    }
}
