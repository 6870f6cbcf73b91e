/*
 * Told once when a GroupTask has ended, so that DownloadManager can start the next job.
 */
package com.dev.downloader.callback;

public interface TaskDoneCallback {
    void onDone();
}
