/*
 * Ends the wallet from its page: the page is answered with code 0 first, then the SDK exits
 * through ExitUtil, closing its screens, with success when ExitSDKMsg says so, else with the
 * page's code and message, which the host app's callback receives.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.msg.ExitSDKMsg;

import org.json.JSONObject;

public class ExitSDKHandler extends FinanceHandler<ExitSDKMsg> {

    @Override
    protected ExitSDKMsg buildMsgFromJson(JSONObject jMsg) {
        return new ExitSDKMsg(jMsg);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, ExitSDKMsg msg, JsCallback jsCallback) {
        jsCallback.confirm(createRep(0, null));
        if (msg.isSuccess()) {
            ExitUtil.successCallback();
        } else {
            ExitUtil.failCallback(msg.code, msg.message);
        }
    }
}
