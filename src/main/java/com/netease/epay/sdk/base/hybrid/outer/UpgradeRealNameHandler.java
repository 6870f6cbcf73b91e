/*
 * Answers an upgrade-real-name command by routing to a controller with the incoming JSON plus two
 * fixed entries. It then converts the controller's result into a FinanceRep for the JsCallback.
 * The same flow serves WebView calls through doHandle and outer calls through handle.
 */
package com.netease.epay.sdk.base.hybrid.outer;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

public class UpgradeRealNameHandler extends BaseHandler implements OuterHybridHandler {
    private static short[] encodedChars = new short[]{
            26448, 26442, 26487, 26460, 26460, 26461, 26488, 26458, 26445, 26448, 26447, 26448, 26445, 26432, 32001, 32012, 32005, 32016, 31235, 31233, 31250, 31236,
    };

    @Override
    protected void doHandle(WebView view, String cmdName, final JSONObject data, final JsCallback callback) {
        Context context = view.getContext();
        handle(context, cmdName, data, callback);
    }

    @Override
    public void handle(final Context context, final String cmdName, final JSONObject data, final JsCallback callback) {
        // The caller's object is changed in place. A new object is created only when data is null.
        JSONObject json = data;
        if (json == null) {
            json = new JSONObject();
        }

        // Before routing, these puts set a decoded flag to false and another decoded key to 4 on
        // the same object that is passed to the controller.
        LogicUtil.jsonPut(json, decodeString(0, 14,26425), false);
        LogicUtil.jsonPut(json, decodeString(14, 18,32117), 4);

        ControllerCallback controllerCallback = new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                FinanceRep rep;
                // On success, the controller's otherParams become the reply's result. On failure,
                // its code and message pass through unchanged.
                if (result.isSuccess) {
                    rep = FinanceRep.createRep(0, cmdName);
                    rep.result = result.otherParams;
                } else {
                    rep = FinanceRep.createRep(result.code, result.msg, cmdName);
                }
                callback.confirm(rep);
            }
        };
        ControllerRouter.route(decodeString(18, 22,31328), context, json, controllerCallback);
    }

    private static String decodeString(int start,int end,int b) {
        char[] ret = new char[end - start];
        for (int i=0;i<end - start;i++) {
            ret[i] = (char)(encodedChars[start + i] ^ b);
        }
        return new String(ret);
    }
}
