/*
 * Fetches a one-time auth code from the account server for a login through a partner app (the
 * code is handed to that app's login screen). It runs before any login of the game.
 */
package com.netease.mpay.task;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request2.FormFieldsRequest;
import com.netease.mpay.server.response.AuthCodeResponse;

import org.json.JSONObject;

public class ProfileFetchTask extends BaseRequestTask<AuthCodeResponse> {
    // The server's path of the auth code.
    public static final String PATH = "/api/users/login/auth_code";

    public ProfileFetchTask(Activity activity, String gameId, ApiCallback<AuthCodeResponse> callback) {
        super(activity, gameId, null, callback);
        withoutLogin();
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        JSONObject reply = new ServerRequester<JSONObject>(activity, gameId, appId)
                .request(new FormFieldsRequest(PATH).add("game_id", gameId));
        AuthCodeResponse response = new AuthCodeResponse();
        response.code = reply == null ? null : reply.optString("code", null);
        return response;
    }
}
