/*
 * What the caller of DownloadManager.process hears about a job: onProgress with the running
 * byte counts, and onFinish once per finished item (or merged batch) and once for the whole
 * job, each with a JSON object of the outcome.
 */
package com.dev.downloader.callback;

import org.json.JSONObject;

public interface DownloadJobCallback {
    void onProgress(JSONObject progress);

    void onFinish(JSONObject result);
}
