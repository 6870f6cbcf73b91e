/*
 * Starts the SDK's add-card flow from a web page by routing to a controller with a fixed
 * parameter. The controller's result is then translated into a reply for the JavaScript callback.
 * No message is parsed: buildMsgFromJson returns null and handleRequest ignores msg.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

public class SdkAddCardHandler extends FinanceHandler<BaseMsg> {
    private static short[] encoded = {18031, 18018, 18027, 18046, 32489, 32491, 32504, 32494};

    @Override
    protected BaseMsg buildMsgFromJson(JSONObject paramsJsonObj) {
        return null;
    }

    @Override
    protected void handleRequest(WebView webView, Context context, BaseMsg msg, final JsCallback jsCallback) {
        JSONObject controllerParams = new JSONObject();
        // The single routing parameter is the integer 3, stored under a decoded key.
        LogicUtil.jsonPut(controllerParams, decode(0, 4, 17947), 3);
        // The reply is sent only when the controller reports back, not when handleRequest returns,
        // which is why jsCallback is final.
        ControllerCallback controllerCallback = new ControllerCallback() {

            @Override
            public void dealResult(ControllerResult res) {
                FinanceRep rep;
                // On success the reply carries code 0 and an empty result object. On failure the
                // controller's own code and message are passed through unchanged.
                if (res.isSuccess) {
                    rep = FinanceRep.createRep(0, command);
                    rep.result = new JSONObject();
                } else {
                    rep = FinanceRep.createRep(res.code, res.msg, command);
                }
                jsCallback.confirm(rep);
            }
        };
        // Entries 4 to 7 of the table, decoded, name the controller to route to.
        ControllerRouter.route(decode(4, 8, 32394), context, controllerParams, controllerCallback);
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
