/*
 * Applies the page's options to the screen that shows it (WebViewFragment): the title bar's title,
 * when one is given, and whether its left (back) button is hidden. Answers code 0, or 1 when the
 * web view is not shown by a wallet page.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.msg.SetWebViewOptionMsg;
import com.netease.epay.sdk.base.ui.WebViewFragment;

import org.json.JSONObject;

public class SetWebViewOptionHandler extends FinanceHandler<SetWebViewOptionMsg> {

    @Override
    protected SetWebViewOptionMsg buildMsgFromJson(JSONObject jMsg) {
        return new SetWebViewOptionMsg(jMsg);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, SetWebViewOptionMsg msg, JsCallback jsCallback) {
        WebViewFragment page = WebViewFragment.of(webView);
        if (page == null) {
            jsCallback.confirm(createRep(1, null));
            return;
        }
        page.setOption(msg.title, msg.hideLeftBtns);
        jsCallback.confirm(createRep(0, null));
    }
}
