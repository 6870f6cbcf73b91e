/*
 * Asks the account server for a verification challenge of a sign method (for a payment, the
 * order it is for): the challenge the user answers (shown by CaptchaView) and the token its state
 * is polled with (ChallengeStateTask).
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request2.FormFieldsRequest;

import org.json.JSONObject;

public class ChallengeTask extends BaseRequestTask<ChallengeTask.Result> {
    // The server's path of the challenge.
    public static final String PATH = "/api/users/sign/challenge";

    public static class Result {
        // What the user is shown to answer (an image address); null when the server gave none.
        public String challenge;
        // The token the challenge's state is polled with.
        public String token;
    }

    private final String signMethod;
    private final String requestData;
    // The order the verification is for; null outside a payment.
    private String orderId;

    public ChallengeTask(Activity activity, String gameId, String userId, String signMethod, String requestData,
                         ApiCallback<Result> callback) {
        super(activity, gameId, userId, callback);
        this.signMethod = signMethod;
        this.requestData = requestData;
    }

    public ChallengeTask setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        JSONObject reply = new ServerRequester<JSONObject>(activity, gameId, appId)
                .request(new FormFieldsRequest(PATH).add("sign_method", signMethod).add("size", requestData)
                        .add("order_id", orderId));
        Result result = new Result();
        if (reply != null) {
            result.challenge = reply.optString("challenge", null);
            result.token = reply.optString("token", null);
        }
        return result;
    }
}
