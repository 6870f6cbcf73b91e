/*
 * Runs one LogUploader pass on the thread that uploadInBackground starts. A failure to build the
 * upload's JSON ends the pass; the log files then stay for the next one.
 */
package com.alipay.sdk.m.logging;

import org.json.JSONException;

public final class LogUploadTask implements Runnable {
    // The uploader whose directory is uploaded.
    private final LogUploader uploader;

    public LogUploadTask(LogUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void run() {
        try {
            LogUploader.upload(uploader);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
