/*
 * Fetches a short-lived token of the logged-in account from the account server, for opening a
 * message of the mailbox that needs one.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request2.FormFieldsRequest;
import com.netease.mpay.server.response.SimpleResponse;

import org.json.JSONObject;

public class AuthTask extends BaseRequestTask<SimpleResponse> {
    // The server's path of the token.
    public static final String PATH = "/api/users/auth/token";

    public AuthTask(Activity activity, String gameId, String userId, ApiCallback<SimpleResponse> callback) {
        super(activity, gameId, userId, callback);
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        JSONObject reply = new ServerRequester<JSONObject>(activity, gameId, appId)
                .request(new FormFieldsRequest(PATH).add("account", tc.getAccount() == null ? null : tc.getAccount().content));
        return new SimpleResponse(reply == null ? null : reply.optString("token", null));
    }
}
