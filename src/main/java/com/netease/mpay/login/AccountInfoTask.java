/*
 * Sends one TicketRequest built from the game id, the current account code, and the account and
 * password given at construction. The server's SimpleResponse goes to the listener as the task
 * result, and runInBackground only hands off to queryAccount.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request.TicketRequest;
import com.netease.mpay.server.response.SimpleResponse;

public class AccountInfoTask extends BaseRequestTask<SimpleResponse> {
    private String account;
    private String password;

    public AccountInfoTask(Activity activity, String gameId, String appId, String account, String password, ApiCallback<SimpleResponse> listener) {
        super(activity, gameId, appId, listener);
        this.account = account;
        this.password = password;

        super.init();
    }

    protected SimpleResponse queryAccount(BaseRequestTask<SimpleResponse>.TaskContext tc) throws ServerException {
        @SuppressWarnings("unchecked")
        ServerRequester<SimpleResponse> requester = new ServerRequester<SimpleResponse>(activity, gameId, appId);
        // The account code comes from the task context at run time, unlike the account and
        // password, which are fixed when the task is built.
        return requester.request(new TicketRequest(gameId, tc.getAccount().code, account, password));
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        return queryAccount(tc);
    }
}
