/*
 * Turns a close-WebView result into a FinanceRep and sends it through the JsCallback, serving both
 * WebView bridge calls and the outer command path. The embedded message is taken from data by
 * getMsgFromData, and its code and message are then read with decoded keys.
 */
package com.netease.epay.sdk.base.hybrid.outer;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;

import org.json.JSONObject;

public class CloseWebViewResultHandler extends BaseHandler implements OuterHybridHandler {
    private static String ORDER_FINISH = "020000";
    private static short[] encodedChars = new short[] {
            24947, 24959, 24948, 24949, 30078, 30070, 30048, 30048, 30066, 30068, 30070,
    };

    /**
     * Takes only the WebView's Context and delegates all the work to handle.
     */
    @Override
    protected void doHandle(WebView view, String cmdName, JSONObject data, final JsCallback callback) {
        Context context = view.getContext();
        handle(context, cmdName, data, callback);
    }

    @Override
    public void handle(Context context, final String cmdName, JSONObject data, final JsCallback callback) {
        String code = null, msg = null;
        JSONObject jo = getMsgFromData(data);
        if (jo != null) {
            code = jo.optString(decodeString(0, 4,24848));
            msg = jo.optString(decodeString(4, 11,29971));
        }
        FinanceRep rep;
        // A code equal to ORDER_FINISH maps to result 0. Any other code, including null when no
        // message was found, is forwarded together with its text.
        if (ORDER_FINISH.equals(code)) {
            rep = FinanceRep.createRep(0, cmdName);
        } else {
            rep = FinanceRep.createRep(code, msg, cmdName);
        }
        callback.confirm(rep);
    }

    private static String decodeString(int start,int end,int b) {
        char[] ret = new char[end - start];
        for (int i=0;i<end - start;i++) {
            ret[i] = (char)(encodedChars[start + i] ^ b);
        }
        return new String(ret);
    }
}
