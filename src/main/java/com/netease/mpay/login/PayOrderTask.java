/*
 * Asks the account server how to pay an order in a linked pay page (WeChat pay): the reply's
 * pay_type picks the form, 2 a web link to open (PayLinkResponse), 4 the fields of the WeChat
 * app's pay request (WeixinPayResponse); any other type comes back as a bare PayOrderResponse.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request2.FormFieldsRequest;
import com.netease.mpay.server.response.PayLinkResponse;
import com.netease.mpay.server.response.PayOrderResponse;
import com.netease.mpay.server.response.WeixinPayResponse;

import org.json.JSONObject;

public class PayOrderTask extends BaseRequestTask<PayOrderResponse> {
    // The server's path of an order's pay data.
    public static final String PATH = "/api/pay/order/pay";
    private final String orderId;
    // The channel's extra parameter, sent on with the order.
    private final String extra;

    public PayOrderTask(Activity activity, String gameId, String userId, String orderId, String extra,
                        ApiCallback<PayOrderResponse> callback) {
        super(activity, gameId, userId, callback);
        this.orderId = orderId;
        this.extra = extra;
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        JSONObject reply = new ServerRequester<JSONObject>(activity, gameId, appId)
                .request(new FormFieldsRequest(PATH).add("order_id", orderId).add("extra", extra));
        return parse(reply != null ? reply : new JSONObject());
    }

    static PayOrderResponse parse(JSONObject reply) {
        int payType = reply.optInt("pay_type", -1);
        PayOrderResponse response;
        if (payType == 2) {
            PayLinkResponse link = new PayLinkResponse();
            link.url = reply.optString("url", null);
            link.params = reply.optString("url_pattern", null);
            response = link;
        } else if (payType == 4) {
            WeixinPayResponse weixin = new WeixinPayResponse();
            weixin.appId = reply.optString("appid", null);
            weixin.partnerId = reply.optString("partnerid", null);
            weixin.prepayId = reply.optString("prepayid", null);
            weixin.packageValue = reply.optString("package", null);
            weixin.nonceStr = reply.optString("noncestr", null);
            weixin.timeStamp = reply.optString("timestamp", null);
            weixin.sign = reply.optString("sign", null);
            response = weixin;
        } else {
            response = new PayOrderResponse();
        }
        response.payType = payType;
        return response;
    }
}
