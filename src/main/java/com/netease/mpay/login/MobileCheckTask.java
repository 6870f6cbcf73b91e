/*
 * Asks the account server whether a mobile number may log in directly (verified) before the
 * mobile login screen opens; an unverified number is confirmed with the user first. The flag
 * says whether a progress dialog shows while the check runs.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request2.FormFieldsRequest;
import com.netease.mpay.server.response.MobileCheckResponse;

import org.json.JSONObject;

public class MobileCheckTask extends BaseRequestTask<MobileCheckResponse> {
    // The server's path of the check.
    public static final String PATH = "/api/users/login/mobile/check";
    private final String mobile;

    public MobileCheckTask(Activity activity, String gameId, String userId, String mobile, boolean showProgress,
                           ApiCallback<MobileCheckResponse> callback) {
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
        MobileCheckResponse response = new MobileCheckResponse();
        response.verified = reply != null && reply.optBoolean("verified");
        return response;
    }
}
