/*
 * Takes a saved account off the game's account list on this device (it stays stored, hidden), in
 * the background; with showProgress a loading dialog shows while it runs.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.cache.model.Record;
import com.netease.mpay.login.task.BaseRequestTask;

public class DeleteRecordTask extends BaseRequestTask<Boolean> {
    private final Record record;

    public DeleteRecordTask(Activity activity, String gameId, String userId, Record record, boolean showProgress) {
        super(activity, gameId, userId, null);
        this.record = record;
        withoutLogin();
        if (showProgress) {
            enableProgress();
        }
    }

    @Override
    protected Object runInBackground(TaskContext tc) {
        return record != null && getAccountStore().resetAccountFlag(record.code, appId);
    }
}
