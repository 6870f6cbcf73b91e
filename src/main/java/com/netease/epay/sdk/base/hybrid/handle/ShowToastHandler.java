/*
 * Shows the page's message (ShowToastMsg's title) as a short toast of the wallet and answers the
 * page with code 0; an empty title shows nothing.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.msg.ShowToastMsg;
import com.netease.epay.sdk.base.util.ToastUtil;

import org.json.JSONObject;

public class ShowToastHandler extends FinanceHandler<ShowToastMsg> {

    @Override
    protected ShowToastMsg buildMsgFromJson(JSONObject jMsg) {
        return new ShowToastMsg(jMsg);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, ShowToastMsg msg, JsCallback jsCallback) {
        ToastUtil.show(context, msg.title);
        jsCallback.confirm(createRep(0, null));
    }
}
