/*
 * Counts for the task's listener: how many files the task holds.
 */
package com.netease.download.listener;

public class DownloadListenerProxy {
    /** Files in the task that runs now. */
    public static int mTotalFileCount = 0;

    public static int getmTotalFileCount() {
        return mTotalFileCount;
    }
}
