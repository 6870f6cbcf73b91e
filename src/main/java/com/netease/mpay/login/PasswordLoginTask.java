/*
 * Logs in with an account name and password. The server's login reply goes to the callback:
 * screens that take it as is (PasswordLoginTask.Callback) get the LoginResponse, the others get
 * an account answer carrying the reply's token.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.login.task.TaskResult;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request.LoginRequest;
import com.netease.mpay.server.response.AccountResponse2;
import com.netease.mpay.server.response.LoginResponse;

public class PasswordLoginTask extends BaseRequestTask<LoginResponse> {
    /**
     * A screen that takes the login reply itself.
     */
    public interface Callback extends BaseLoginTask.LoginCallback {
    }

    private final String account;
    private final String password;
    private final BaseLoginTask.LoginCallback callback;

    public PasswordLoginTask(Activity activity, String gameId, String userId, BaseLoginTask.LoginConfig config,
                             String account, String password, BaseLoginTask.LoginCallback callback) {
        super(activity, gameId, userId, null);
        this.account = account;
        this.password = password;
        this.callback = callback;
        withoutLogin();
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        return new ServerRequester<LoginResponse>(activity, gameId, appId)
                .request(new LoginRequest(account, password, appId, TextUtils.isEmpty(appId)));
    }

    @Override
    protected void onTaskFinished(TaskResult.Value result, ApiCallback listener) {
        if (callback == null) {
            return;
        }
        if (!result.success) {
            callback.onError(result.errorType, result.message);
            return;
        }
        LoginResponse response = (LoginResponse) result.data;
        if (callback instanceof Callback) {
            callback.onSuccess(account, response);
        } else {
            AccountResponse2 answer = new AccountResponse2();
            answer.token = response.token;
            callback.onSuccess(account, answer);
        }
    }
}
