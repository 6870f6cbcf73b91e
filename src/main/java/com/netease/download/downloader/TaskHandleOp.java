/*
 * Holds the handle of the download task that runs now, for the report to read. One shared
 * instance; it starts with an empty handle.
 */
package com.netease.download.downloader;

public class TaskHandleOp {
    // The one shared instance.
    private static TaskHandleOp sInstance = null;

    // The task that runs now.
    private TaskHandle mTaskHandle = new TaskHandle();

    public static synchronized TaskHandleOp getInstance() {
        if (sInstance == null) {
            sInstance = new TaskHandleOp();
        }
        return sInstance;
    }

    public TaskHandle getTaskHandle() {
        return mTaskHandle;
    }
}
