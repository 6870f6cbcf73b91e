/*
 * Binds a mobile number to an account (its name and session key) with the token of the number's
 * verification, and reads back the account's real-name profile.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request2.FormFieldsRequest;
import com.netease.mpay.server.response.ProfileResponse;

import org.json.JSONObject;

public class BindMobileTask extends BaseRequestTask<ProfileResponse> {
    // The server's path of the binding.
    public static final String PATH = "/api/users/mobile/bind";
    private final String account;
    private final String sessionKey;
    private final String mobile;
    private final String token;

    public BindMobileTask(Activity activity, String gameId, String userId, String account, String sessionKey,
                          String mobile, String token, ApiCallback<ProfileResponse> callback) {
        super(activity, gameId, userId, callback);
        this.account = account;
        this.sessionKey = sessionKey;
        this.mobile = mobile;
        this.token = token;
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        JSONObject reply = new ServerRequester<JSONObject>(activity, gameId, appId)
                .request(new FormFieldsRequest(PATH).add("account", account).add("session_key", sessionKey)
                        .add("mobile", mobile).add("token", token));
        return parseProfile(reply);
    }

    // The real-name profile of a reply; absent fields stay null (false).
    static ProfileResponse parseProfile(JSONObject reply) {
        ProfileResponse profile = new ProfileResponse();
        if (reply != null) {
            profile.realName = reply.optString("realname", null);
            profile.idCard = reply.optString("id_card", null);
            profile.phoneNumber = reply.optString("mobile", null);
            profile.email = reply.optString("email", null);
            profile.verified = reply.optBoolean("verified");
            profile.captchaToken = reply.optString("captcha_token", null);
        }
        return profile;
    }
}
