/*
 * What a real-name step does around LoginWithRetryTask's server request: the task binds the
 * account record it found (bindRecord), sends the request with the handler's account key and
 * type, and then hands the server's status to verifyRealname, or a failure to onRetryableError
 * (true when the handler took care of it) and onFatalError. realName is the key of the account
 * the step is for (its user id); idNumber stays null unless the caller knows the document number.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.cache.model.Record;
import com.netease.mpay.login.task.ApiCallback;

public abstract class RealnameBaseHandler {
    protected String gameId;
    protected String appId;
    /**
     * Code of the account the task ran for; set by bindRecord.
     */
    protected String accountId;
    protected Integer requestCode;
    protected Activity activity;
    /**
     * The stored record of the account; null when it is not saved on this device.
     */
    protected Record record;
    public String realName;
    public String idNumber;

    public RealnameBaseHandler(String gameId, String appId, Integer requestCode) {
        this.gameId = gameId;
        this.appId = appId;
        this.requestCode = requestCode;
        this.realName = appId;
    }

    void init(Activity activity, String gameId, String appId) {
        this.activity = activity;
        this.gameId = gameId;
        this.appId = appId;
    }

    void bindRecord(String accountId, Record record) {
        this.accountId = accountId;
        this.record = record;
    }

    abstract int getType();

    abstract void verifyRealname(String status);

    abstract boolean onRetryableError(ApiCallback.ErrorType errorType, String error);

    abstract void onFatalError(ApiCallback.ErrorType errorType, String error);
}
