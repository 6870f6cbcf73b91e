/*
 * One main-thread stack that BlockMonitor sampled during a stall: the stack text, the key of the
 * frame it is known by (null when none matched) and how often it was sampled.
 */
package com.netease.epay.brick.monitor;

public class BlockStackTraceInfo {
    public String stackTrace;
    public String stackKey;
    public int collectCount = 1;

    public BlockStackTraceInfo(String stackTrace, String stackKey) {
        this.stackTrace = stackTrace;
        this.stackKey = stackKey;
    }

    /** The key samples of the same stack share: the frame key, else the stack text. */
    public String getMapKey() {
        return stackKey != null ? stackKey : stackTrace;
    }
}
