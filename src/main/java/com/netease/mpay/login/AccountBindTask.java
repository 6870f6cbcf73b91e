/*
 * Sends one info-confirm request to the server and returns no value. The request is built from the
 * current user's code, the token and secret given to the constructor, and this activity's device
 * id. runInBackground only hands off to bindAccount, and the base task delivers the outcome to the
 * listener.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request.InfoConfirmRequest;

public class AccountBindTask extends BaseRequestTask<Void> {
    private String token;
    private String secret;

    public AccountBindTask(Activity activity, String gameId, String appId, String token, String secret, ApiCallback<Void> listener) {
        super(activity, gameId, appId, listener);

        this.token = token;
        this.secret = secret;

        super.init();
    }

    protected Void bindAccount(TaskContext tc) throws ServerException {
        @SuppressWarnings("unchecked")
        ServerRequester<Void> requester = new ServerRequester<Void>(activity, gameId, appId);
        // The user code and device info are read from the task context at run time, not at
        // construction. The requester is typed Void, so its return value is passed straight back
        // as the task result.
        return requester.request(new InfoConfirmRequest(tc.getUser().code, token, secret, tc.task.getDeviceInfo().getDeviceId(activity)));
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        return bindAccount(tc);
    }
}
