/*
 * Measures online play time for the anti-addiction flow as a single process-wide instance. init
 * must come first, because every other method returns early until `enabled` is set. start resets
 * the counters and schedules a repeating tick under `tag`; each tick adds the real time that has
 * passed and reports the tick count and seconds to the TimeListener. stop folds in the time since
 * the last tick and cancels by tag. The other methods read or adjust the limit and the elapsed
 * time under the instance lock.
 */
package com.netease.mpay.aas.origin;

import android.os.SystemClock;

import com.netease.mpay.Logger;

/**
 * 计时器，记录游戏在线时间并通知上报
 */

public class OnlineTimer {

    // 异或编码的字符串
    private static short[] encoded = {1058, 1077, 1059, 1060, 1073, 1058, 1060, 1136, 1044, 1087, 1060, 1028, 1081, 1085,
            1077, 1058, 5266, 5269, 5248, 5267, 5269, 5313, 5285, 5262, 5269, 5301, 5256, 5260, 5252, 5267, 534, 573,
            550, 518, 571, 575, 567, 544, 626, 570, 563, 545, 626, 560, 567, 567, 572, 626, 544, 567, 545, 567, 550,
            638, 626, 561, 563, 572, 572, 573, 550, 626, 560, 567, 626, 544, 567, 545, 550, 563, 544, 550, 6399, 6392,
            6371, 6396, 6316, 6344, 6371, 6392, 6360, 6373, 6369, 6377, 6398, 2909, 2890, 2908, 2907, 2880, 2911, 2831,
            2923, 2880, 2907, 2939, 2886, 2882, 2890, 2909, 5437, 5398, 5389, 5421, 5392, 5396, 5404, 5387, 5465, 5392,
            5386, 5465, 5387, 5388, 5399, 5399, 5392, 5399, 5406, 5461, 5465, 5402, 5400, 5399, 5399, 5398, 5389, 5465,
            5403, 5404, 5465, 5387, 5404, 5386, 5404, 5389};

    /**
     * Limit in milliseconds, measured against elapsedMillis; -1 marks a timer never started or
     * reset, and in that state most methods do nothing.
     */
    private long limitMillis = -1;
    /**
     * Accumulated play time in ms, advanced only at ticks and in stop; while running, readers add
     * the time since lastTick.
     */
    private long elapsedMillis;
    /**
     * SystemClock.elapsedRealtime at the last accumulation; that clock is monotonic and keeps
     * counting through deep sleep.
     */
    private long lastTick;
    private int tickCount = 0;
    private volatile boolean running;

    public interface TimeListener {
        /**
         * `elapsed` is whole seconds, truncated from elapsedMillis / 1000.
         */
        void onTick(int count, long elapsed /*sec*/);
    }

    /**
     * Holder idiom: the instance is created, thread-safely by class initialization, the first time
     * getInstance touches this class.
     */
    private static class InstanceHolder {
        private static OnlineTimer instance = new OnlineTimer();
    }

    private DelayedTaskScheduler scheduler;

    private long interval;
    private TimeListener listener;
    private String tag;
    private boolean enabled;

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    private OnlineTimer() {
    }

    public static OnlineTimer getInstance() {
        return OnlineTimer.InstanceHolder.instance;
    }

    private boolean isUnset() {
        return limitMillis == -1;
    }

    public void init(DelayedTaskScheduler scheduler, long interval, TimeListener listener, String tag) {
        synchronized (this) {
            enabled = true;
            this.scheduler = scheduler;
            this.interval = interval;
            this.listener = listener;
            this.tag = tag;
        }
    }

    /**
     * The limit is set relative to what has already elapsed. Example: a 600 s limit set after 120
     * s of play expires at 720 s elapsed. It is ignored before the first start.
     */
    void setLimit(long timeLimitSec) {
        synchronized (this) {
            if (!enabled || isUnset()) {
                return;
            }
            limitMillis = elapsedMillis + timeLimitSec * 1000;
        }
    }

    /**
     * Overwrites the elapsed total; lastTick is untouched, so the next tick still adds only the
     * time since the previous tick.
     */
    void setElapsed(long sec) {
        synchronized (this) {
            if (!enabled || isUnset()) {
                return;
            }
            elapsedMillis = sec * 1000;
        }
    }

    /**
     * Calling start while running restarts from zero elapsed with the new limit; ticks are
     * requested every `interval` under the same tag each time.
     */
    public void start(long timeLimitSec) {
        synchronized (this) {
            if (!enabled) {
                return;
            }
            if (running) {
                Logger.log(decode(0, 16, 1104));
            } else {
                Logger.log(decode(16, 30, 5345));
            }
            running = true;
            limitMillis = timeLimitSec * 1000;
            tickCount = 0;
            elapsedMillis = 0;
            // Baseline for the first tick's delta.
            lastTick = SystemClock.elapsedRealtime();
            scheduler.scheduleRepeating(new Runnable() {
                @Override
                public void run() {
                    // Each tick adds the measured real time rather than `interval`, so a late tick
                    // does not lose time.
                    tickCount++;
                    elapsedMillis += (SystemClock.elapsedRealtime() - lastTick);
                    lastTick = SystemClock.elapsedRealtime();

                    if (listener != null) {
                        listener.onTick(tickCount, elapsedMillis / 1000);
                    }
                }
            }, interval, tag, true);
        }
    }

    /**
     * Returns total elapsed seconds, or 0 if never started; a second call while stopped only
     * cancels the tag again and returns the same total.
     */
    public long stop() {
        synchronized (this) {
            if (!enabled || isUnset()) {
                return 0;
            }
            if (running) {
                Logger.log(decode(72, 85, 6284));
                elapsedMillis += (SystemClock.elapsedRealtime() - lastTick);
                lastTick = SystemClock.elapsedRealtime();
            } else {
                Logger.log(decode(85, 100, 2863));
            }
            running = false;
            scheduler.cancelByTag(tag);
            return elapsedMillis / 1000;
        }
    }

    /**
     * Restarts the timer rather than halting it. Example: a 3600 s limit with 1000 s elapsed
     * becomes start(2600), which zeroes the elapsed time, so the remaining limit counts from now.
     */
    void pause() {
        synchronized (this) {
            if (!enabled) {
                return;
            }
            if (isUnset()) {
                Logger.log(decode(30, 72, 594));
                return;
            }
            start(limitMillis / 1000 - getElapsedSeconds());
        }
    }

    /**
     * Only a stopped timer goes back to the unset state; while running, the call only logs.
     */
    void reset() {
        synchronized (this) {
            if (!enabled || isUnset()) {
                return;
            }
            if (!running) {
                limitMillis = -1;
                tickCount = 0;
                elapsedMillis = 0;
                lastTick = 0;
            } else {
                Logger.log(decode(100, 136, 5497));
            }
        }
    }

    /**
     * 计算剩余时间
     * @return -1不限制
     */
    long getRemainingSeconds() {
        synchronized (this) {
            if (!enabled || isUnset()) {
                return -1;
            }
            // Clamped at 0, so an exceeded limit reads as no time left; for example, a 3600 s
            // limit with 3700 s elapsed gives 0. The nested getElapsedSeconds call re-enters the
            // same monitor, which Java allows.
            long seconds = limitMillis/1000 - getElapsedSeconds();
            return seconds < 0 ? 0 : seconds;
        }
    }

    public long getElapsedSeconds() {
        synchronized (this) {
            if (!enabled || isUnset()) {
                return 0;
            }
            if (!running) {
                return elapsedMillis / 1000;
            } else {
                // While running, the time not yet accumulated since the last tick is added so the
                // value is current between ticks.
                return (elapsedMillis + SystemClock.elapsedRealtime() - lastTick) / 1000;
            }
        }
    }
}
