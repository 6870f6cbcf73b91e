/*
 * Pays with a token that a web page hands over: the token goes to the wallet server, whose answer
 * names the pay page and the form field to post there; RedirectFetcher posts it and the parameter
 * of the page's redirect comes back as the payment's sign. A failed request ends in fall.
 */
package com.netease.epay.sdk.pay.flow;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.redirect.PayCallback;
import com.netease.epay.sdk.pay.redirect.RedirectFetcher;

import org.json.JSONObject;

public class PayRequestSender {
    /** The wallet server's quick pay endpoint. */
    static final String URL_PAY_BY_TOKEN = "pay_by_token.htm";

    public void send(final FragmentActivity activity, String token, final PayCallback callback) {
        JSONObject params = new JsonBuilder().build();
        LogicUtil.jsonPut(params, "token", token);
        HttpClient.startRequest(URL_PAY_BY_TOKEN, params, false, activity, new NetCallback<JSONObject>() {
            @Override
            public void success(FragmentActivity fragmentActivity, JSONObject data) {
                new RedirectFetcher().setActivity(activity).setJsonData(String.valueOf(data)).execute(callback);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                return callback.fall(response, null);
            }
        });
    }
}
