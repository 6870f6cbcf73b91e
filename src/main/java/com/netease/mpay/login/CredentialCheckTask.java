/*
 * Checks a stored account record with the server and, on success, saves it as visible and checked.
 * runTask loads the record for accountId and makes it the task's account. It then sends an
 * ExtraInfoRequest built from the response title, the user code, the record's subtitle, a stored
 * key-value, the session key and the refresh flag. onTaskFinished starts a report task and
 * forwards the outcome to CredentialCallback, with the user id and record that runTask captured.
 * No listener is given to the base task, so results reach the caller only through the callback
 * field.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.cache.model.KeyValue;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.login.task.TaskResult;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request.ExtraInfoRequest;
import com.netease.mpay.server.response.QrCodeResponse;

public class CredentialCheckTask extends BaseRequestTask<Void> {

    public interface CredentialCallback {
        void onSuccess(String userId, Record pendingAccount);

        void onError(ApiCallback.ErrorType errorType, String msg);
    }

    private String accountId;
    private QrCodeResponse response;
    private CredentialCallback callback;
    private String sessionKey;
    private boolean forceRefresh;

    /**
     * Written by runTask and read by the onSuccess forwarder in onTaskFinished.
     */
    private Record pendingAccount;
    private String userId;

    public CredentialCheckTask(Activity activity, String gameId, String appId,
                               String accountId, QrCodeResponse response,
                               String sessionKey, boolean forceRefresh,
                               CredentialCallback callback) {
        super(activity, gameId, appId, null);
        this.accountId = accountId;
        this.response = response;
        this.callback = callback;
        this.sessionKey = sessionKey;
        this.forceRefresh = forceRefresh;

        super.init();
    }

    protected Void runTask(BaseRequestTask<Void>.TaskContext tc) throws ServerException {
        pendingAccount = tc.task.getAccountStore().getRecord(accountId);
        tc.setAccount(pendingAccount);

        // A missing record, or one with an empty subtitle, means the credentials cannot be
        // checked; the user is told the login expired. setAccount has already run with this record
        // at this point.
        if (pendingAccount == null || TextUtils.isEmpty(pendingAccount.subtitle)) {
            throw new ServerException.Builder().
                    withMessage(activity.getString(R.string.netease_mpay__err_login_expired_and_login_again));
        }
        // The code of the record that is checked, which the request below sends too.
        userId = tc.getAccount().code;

        KeyValue keyValue = tc.task.getStorage().getKeyValue();

        ServerRequester<Void> requester = new ServerRequester<Void>(activity, gameId, appId);
        requester.request(new ExtraInfoRequest(response.title, tc.getUser().code,
                pendingAccount.subtitle, keyValue.value, sessionKey, forceRefresh));

        // These flags are set and saved only after the request returned without throwing, so a
        // server error leaves the stored record unchanged.
        pendingAccount.visible = true;
        pendingAccount.checked = true;
        tc.task.getAccountStore().saveAccount(pendingAccount, appId, true);
        return null;
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        return runTask(tc);
    }

    @Override
    protected void onTaskFinished(TaskResult.Value result, final ApiCallback listener) {
        // A report task starts on every finish, success or error, before the callback is told.
        new DeviceReportTask(activity, gameId, appId).start();

        super.onTaskFinished(result, new ApiCallback<Void>() {
            @Override
            public void onError(ErrorType errorType, String error) {
                // The callback may be null, so both branches check it before forwarding.
                if (callback != null) {
                    callback.onError(errorType, error);
                }
            }

            @Override
            public void onSuccess(Void response) {
                if (callback != null) {
                    callback.onSuccess(userId, pendingAccount);
                }
            }
        });
    }
}
