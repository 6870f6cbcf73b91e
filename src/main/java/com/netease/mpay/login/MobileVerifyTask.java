/*
 * Verifies an account's mobile number with the SMS code sent to it (area code, code and number),
 * for the account's name and session key. The answer carries the server's result text and flag.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request2.FormFieldsRequest;
import com.netease.mpay.server.response.AccountResponse;

import org.json.JSONObject;

public class MobileVerifyTask extends BaseRequestTask<AccountResponse> {
    // The server's path of the verification.
    public static final String PATH = "/api/users/mobile/verify";

    public interface Callback extends ApiCallback<AccountResponse> {
    }

    private final String account;
    private final String sessionKey;
    private final String areaId;
    private final String mobileCode;
    private final String mobile;

    public MobileVerifyTask(Activity activity, String gameId, String userId, String account, String sessionKey,
                            String areaId, String mobileCode, String mobile, Callback callback) {
        super(activity, gameId, userId, callback);
        this.account = account;
        this.sessionKey = sessionKey;
        this.areaId = areaId;
        this.mobileCode = mobileCode;
        this.mobile = mobile;
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        JSONObject reply = new ServerRequester<JSONObject>(activity, gameId, appId)
                .request(new FormFieldsRequest(PATH).add("account", account).add("session_key", sessionKey)
                        .add("area", areaId).add("code", mobileCode).add("mobile", mobile));
        AccountResponse response = new AccountResponse(account, null);
        if (reply != null) {
            response.resultText = reply.optString("message", null);
            response.resultFlag = reply.optBoolean("adult");
        }
        return response;
    }
}
