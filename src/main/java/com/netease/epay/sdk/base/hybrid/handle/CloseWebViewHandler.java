/*
 * Closes the wallet page that the web view is shown in (WebViewFragment.finish), at the page's
 * own request, without the close prompt. Answers code 0, or 1 when the web view is not shown by a
 * wallet page.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.ui.WebViewFragment;

import org.json.JSONObject;

public class CloseWebViewHandler extends FinanceHandler<BaseMsg> {

    @Override
    protected BaseMsg buildMsgFromJson(JSONObject jMsg) {
        return null;
    }

    @Override
    protected void handleRequest(WebView webView, Context context, BaseMsg msg, JsCallback jsCallback) {
        WebViewFragment page = WebViewFragment.of(webView);
        jsCallback.confirm(createRep(page != null ? 0 : 1, null));
        if (page != null) {
            page.finish();
        }
    }
}
