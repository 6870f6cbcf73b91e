/*
 * Memory budget of a job in RAM mode (files kept in memory instead of written): each item adds
 * its size through update before it starts, and check answers whether what was added so far
 * still fits in the memory the process has left.
 */
package com.dev.downloader.model;

import com.dev.downloader.task.GroupTask;

public class RamLimitCount {
    /** Bytes that the job's items have claimed so far. */
    private long claimed = 0;

    public RamLimitCount(GroupTask task) {
    }

    public synchronized RamLimitCount update(long size) {
        if (size > 0) claimed += size;
        return this;
    }

    public synchronized boolean check() {
        Runtime rt = Runtime.getRuntime();
        long free = rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
        return claimed <= free;
    }
}
