/*
 * Finishes real-name verification after the server step. verifyRealname calls the installed
 * real-name API and maps its result to a status code; without that API it opens the real-name
 * screen when realnageMode is 1, and otherwise reports 999. Every outcome that is reported goes
 * through notifyRealnameResult, which marks the bound record active when the status counts as set
 * and then calls SetRealnameCallback. onRetryableError and onFatalError are called by a retrying
 * task on server errors.
 */
package com.netease.mpay.login;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.LoginManager;
import com.netease.mpay.MpayApi;
import com.netease.mpay.SetRealnameCallback;
import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.RealnameIntent;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.realname.AgeResult;
import com.netease.mpay.realname.RealnameCallback;
import com.netease.mpay.realname.VerifyResult;

public class RealnameVerifyHandler extends RealnameBaseHandler {
    int realnageMode;
    SetRealnameCallback callback;

    public RealnameVerifyHandler(String gameId, String appId, int realnageMode, Integer requestCode, SetRealnameCallback callback) {
        super(gameId, appId, requestCode);
        this.realnageMode = realnageMode;
        this.callback = callback;
    }

    /**
     * With no callback this returns before anything else, so the record is not updated either.
     * When the record is inactive and isSet accepts the status, the record is saved as active
     * under accountId, keeping its visible flag.
     */
    private void notifyRealnameResult(int status) {
        if (null == callback) {
            return;
        }

        if (null != record && !record.active && MpayApi.RealnameStatus.isSet(status)) {
            record.active = true;
            AccountStore as = new AccountStore(activity, appId);
            as.getRecordStore().saveAccount(record, accountId, record.visible);
        }
        callback.onFinish(status);
    }

    private void openRealnameIntent() {
        RealnameIntent realnameIntent = new RealnameIntent(
                new IntentArgs.Params(appId, accountId, LoginManager.getInstance().getConfig(appId)), callback);

        ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.REALNAME, realnameIntent, null, requestCode);
    }

    @Override
    int getType() {
        // Passed by LoginWithRetryTask as the type argument of its request.
        return 1;
    }

    @Override
    void verifyRealname(String realName) {
        if (LoginManager.getInstance().getRealnameApi() != null) {
            LoginManager.getInstance().getRealnameApi().verify(gameId, realName, new RealnameCallback() {
                @Override
                public void onVerifyApiFinish(VerifyResult verifyResult) {
                    // Status mapping: a null result or status -2 stays 999, -1 becomes 1, 0 stays
                    // 0, 1 becomes 2, and any other value stays 999. For example, a verify status
                    // of 1 reports 2.
                    int status = 999;
                    if (verifyResult != null && -2 != verifyResult.status) {
                        if (-1 == verifyResult.status) {
                            status = 1;
                        } else if (0 == verifyResult.status) {
                            status = 0;
                        } else if (1 == verifyResult.status) {
                            status = 2;
                        }
                    }
                    notifyRealnameResult(status);
                }

                @Override
                public void onAgeApiFinish(AgeResult ageResult) {
                    // An age result carries no verify status, so it always reports 999.
                    notifyRealnameResult(999);
                }
            });
        } else if (1 == realnageMode) {
            openRealnameIntent();
        } else {
            notifyRealnameResult(999);
        }
    }

    @Override
    boolean onRetryableError(ApiCallback.ErrorType errorType, String error) {
        // Only REALNAME_REQUIRED is handled here: the screen opens, and true tells the caller to
        // skip its own error dialogs.
        if (ApiCallback.ErrorType.REALNAME_REQUIRED == errorType) {
            openRealnameIntent();
            return true;
        }
        return false;
    }

    @Override
    void onFatalError(ApiCallback.ErrorType errorType, String error) {
        notifyRealnameResult(999);
    }
}
