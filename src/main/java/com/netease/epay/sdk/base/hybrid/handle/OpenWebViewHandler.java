/*
 * Opens a URL in the SDK's WebViewActivity. buildMsgFromJson stores the URL in an instance field
 * and returns null, so handleRequest depends on it having run first on the same handler instance.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.ui.WebViewActivity;

import org.json.JSONObject;

public class OpenWebViewHandler extends FinanceHandler<BaseMsg> {
    private static short[] encoded = {-23461, -23460, -23486};
    /**
     * This field is the only channel carrying the URL between the two overrides, since no message
     * object is built.
     */
    private String url;

    @Override
    protected void handleRequest(WebView mWebView, Context context, BaseMsg msg, JsCallback jsCallback) {

        FinanceRep rep = null;

        if(!TextUtils.isEmpty(url) && context != null) {
            WebViewActivity.launch(context, url);

            // Code 0 means the activity was launched.
            rep = FinanceRep.createRep(0, command);
        }
        else{
            // Code 3 is returned when the URL is empty or no context is available.
            rep = FinanceRep.createRep(3, command);
        }

        jsCallback.confirm(rep);
    }

    @Override
    protected BaseMsg buildMsgFromJson(JSONObject jMsg) {
        if(jMsg != null) {
            url = jMsg.optString(decode(0, 3, -23506));
        }

        return null;
    }

    // Decodes the characters in [start, end) of the table with the given key.
    private static String decode(int start, int end, int key) {
        char[] cs = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            cs[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(cs);
    }
}
