/*
 * Launches a liveness-scan controller from a web page. It picks one of two values for the same
 * decoded parameter, depending on an audit flag read from the request JSON. buildMsgFromJson
 * stores that flag in a field and returns null, so it must run before handleRequest on the same
 * instance. The controller's result is then mapped to a callback reply.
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

public class SdkLivenessScanHandler extends FinanceHandler<BaseMsg>{
    private static short[] encoded = {-20953, -20941, -20958, -20945, -20942, 23702, 23709, 23694, 23712, 23693, 23684, 23697,
            32566, 32549, 32562, 32553, 32550, 32569, 18223, 18236, 18219, 18224, 18239, 18208, 18182, 18231, 18230,
            18200, 18220, 18237, 18224, 18221, 22136, 22143, 22141, 22139};
    /**
     * Set only by buildMsgFromJson. optBoolean gives false when the key is missing, which selects
     * the non-audit value.
     */
    private boolean audit;
    @Override
    protected void handleRequest(WebView webView, Context context, BaseMsg msg, final JsCallback jsCallback) {
        JSONObject controllerParams = new JSONObject();
        // Both branches write the same key and differ only in the value, so exactly one entry goes
        // to the controller.
        if (audit) {
            LogicUtil.jsonPut(controllerParams, decode(5, 12, 23796),
                    decode(12, 18, 32576));
        } else {
            LogicUtil.jsonPut(controllerParams, decode(5, 12, 23796),
                    decode(18, 32, 18265));
        }
        ControllerCallback controllerCallback = new ControllerCallback() {

            @Override
            public void dealResult(ControllerResult res) {
                FinanceRep rep;
                // Unlike the add-card handler, a success reply here sets no result object.
                // Failures pass the controller's code and message through.
                if (res.isSuccess) {
                    rep = FinanceRep.createRep(0, command);
                } else {
                    rep = FinanceRep.createRep(res.code, res.msg, command);
                }
                jsCallback.confirm(rep);
            }
        };
        ControllerRouter.route(decode(32, 36, 22046), context, controllerParams, controllerCallback);
    }

    @Override
    protected BaseMsg buildMsgFromJson(JSONObject paramsJsonObj) {
        if (paramsJsonObj != null) {
            audit = paramsJsonObj.optBoolean(decode(0, 5, -20922));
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
