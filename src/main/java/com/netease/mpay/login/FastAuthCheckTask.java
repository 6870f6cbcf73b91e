/*
 * Asks the account server whether a mobile number can use the fast (code-free) login; a refusal
 * carries the message to show. The flag says whether a progress dialog shows meanwhile.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request2.FormFieldsRequest;
import com.netease.mpay.server.response.FastAuthResponse;

import org.json.JSONObject;

public class FastAuthCheckTask extends BaseRequestTask<FastAuthResponse> {
    // The server's path of the check.
    public static final String PATH = "/api/users/login/mobile/fast_auth";
    private final String mobile;

    public FastAuthCheckTask(Activity activity, String gameId, String userId, String mobile, boolean showProgress,
                             ApiCallback<FastAuthResponse> callback) {
        super(activity, gameId, userId, callback);
        this.mobile = mobile;
        if (showProgress) {
            enableProgress();
        }
        withoutLogin();
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        JSONObject reply = new ServerRequester<JSONObject>(activity, gameId, appId)
                .request(new FormFieldsRequest(PATH).add("mobile", mobile));
        FastAuthResponse response = new FastAuthResponse();
        response.verified = reply != null && reply.optBoolean("verified");
        response.errorMessage = reply == null ? null : reply.optString("message", null);
        return response;
    }
}
