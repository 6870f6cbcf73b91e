/*
 * Sends finished items in batches instead of one callback each (a job with callbackFinishCount
 * or callbackFinishInterval): items gather until the batch holds callbackFinishCount items or
 * callbackFinishInterval ms have passed since the last batch, then go out in one finish
 * callback with their entries; conclude sends what is left when the job ends.
 */
package com.dev.downloader.adapter;

import com.dev.downloader.constant.ErrorState;
import com.dev.downloader.task.ItemTask;

import org.json.JSONArray;

public class FinishedTaskMerger {
    private final CallbackAdapter adapter;
    private JSONArray batch = new JSONArray();
    private long batchBytes = 0;
    private int batchFails = 0;
    private ErrorState lastFail = null;
    private long lastSent = System.currentTimeMillis();

    public FinishedTaskMerger(CallbackAdapter adapter) {
        this.adapter = adapter;
    }

    public synchronized void append(ItemTask task) {
        batch.put(adapter.newTaskJson(task));
        batchBytes += task.bytesRead;
        if (ErrorState.Success != task.finishState) {
            batchFails++;
            lastFail = task.finishState;
        }
        boolean full = adapter.callbackFinishCount > 0 && batch.length() >= adapter.callbackFinishCount;
        boolean due = adapter.callbackFinishInterval > 0
                && System.currentTimeMillis() - lastSent >= adapter.callbackFinishInterval;
        if (full || due) send();
    }

    public synchronized void conclude() {
        if (batch.length() > 0) send();
    }

    private void send() {
        short code = lastFail == null ? ErrorState.Success.code : lastFail.code;
        adapter.cbFinish(batch, code, batchBytes, batchFails == 0, batch.length(), batchFails);
        batch = new JSONArray();
        batchBytes = 0;
        batchFails = 0;
        lastFail = null;
        lastSent = System.currentTimeMillis();
    }
}
