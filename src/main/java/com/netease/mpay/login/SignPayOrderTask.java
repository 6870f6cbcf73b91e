/*
 * Asks the account server to sign an order for a sign-and-pay channel: the paying account's token
 * and the channel's pay data go out; the reply says how the signed order is paid (pay_type, "epay"
 * for the wallet, whose order fields come with it) and the data the channel's page pays with.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request2.FormFieldsRequest;
import com.netease.mpay.server.response.SignOrderResponse;

import org.json.JSONObject;

public class SignPayOrderTask extends BaseRequestTask<SignOrderResponse> {
    // The server's path of a signed order.
    public static final String PATH = "/api/pay/sign/order";
    private final String token;
    private final String payInfo;

    public SignPayOrderTask(Activity activity, String gameId, String userId, String token, String payInfo,
                            ApiCallback<SignOrderResponse> callback) {
        super(activity, gameId, userId, callback);
        this.token = token;
        this.payInfo = payInfo;
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        JSONObject reply = new ServerRequester<JSONObject>(activity, gameId, appId)
                .request(new FormFieldsRequest(PATH).add("token", token).add("pay_info", payInfo));
        if (reply == null) {
            reply = new JSONObject();
        }
        SignOrderResponse response = new SignOrderResponse();
        response.payType = reply.optString("pay_type", null);
        response.payData = reply.optString("pay_data", null);
        response.orderInfo = reply.optString("order_info", null);
        return response;
    }
}
