/*
 * Base of the tasks that act for the logged-in account with its session: the account's user id
 * and access token, read from the account the task runs for. Subclasses implement
 * requestWithSession in place of runInBackground.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.cache.model.SessionParams;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;

public abstract class AuthorizedRequestTask extends BaseRequestTask {
    /**
     * The logged-in account's session.
     */
    public static class Session {
        public String uid;
        public String accessToken;
    }

    protected final Session session = new Session();

    public AuthorizedRequestTask(Activity activity, String gameId, String channelId, ApiCallback callback) {
        super(activity, gameId, channelId, callback);
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        session.uid = tc.getAccount().code;
        session.accessToken = SessionParams.getToken(tc.getAccount());
        return requestWithSession(tc);
    }

    protected abstract Object requestWithSession(BaseRequestTask.TaskContext context) throws ServerException;
}
