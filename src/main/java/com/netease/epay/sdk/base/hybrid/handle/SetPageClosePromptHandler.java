/*
 * Sets what the user is asked before leaving the page (WebViewFragment): a status other than 0
 * asks the message's title, status 0 leaves without asking. Answers code 0, or 1 when the web
 * view is not shown by a wallet page.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.msg.SetPageClosePromptMsg;
import com.netease.epay.sdk.base.ui.WebViewFragment;

import org.json.JSONObject;

public class SetPageClosePromptHandler extends FinanceHandler<SetPageClosePromptMsg> {

    @Override
    protected SetPageClosePromptMsg buildMsgFromJson(JSONObject jMsg) {
        return new SetPageClosePromptMsg(jMsg);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, SetPageClosePromptMsg msg, JsCallback jsCallback) {
        WebViewFragment page = WebViewFragment.of(webView);
        if (page == null) {
            jsCallback.confirm(createRep(1, null));
            return;
        }
        page.setClosePrompt(msg.status != 0 ? msg.title : null);
        jsCallback.confirm(createRep(0, null));
    }
}
