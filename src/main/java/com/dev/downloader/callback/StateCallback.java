/*
 * Events of one ItemTask, heard by its group (GroupTask), by the callback adapter and by the
 * tasks that split or combine items: progress, finish, error with its ErrorState, the start of
 * the job, the local file check, the start of the request, a lost network, a full disk, and a
 * retry (1 for a mirror retry, 2 for a retry through HTTP-DNS).
 */
package com.dev.downloader.callback;

import com.dev.downloader.constant.ErrorState;
import com.dev.downloader.task.ItemTask;

public interface StateCallback {
    void onProgress();

    void onFinish(ItemTask task);

    void onError(ItemTask task, ErrorState state);

    void onJobStart();

    void onLocalCheck();

    void onRequestStart();

    void onNetworkLost();

    void onSpaceNotEnough();

    void onDownloadRetry(short mode);
}
