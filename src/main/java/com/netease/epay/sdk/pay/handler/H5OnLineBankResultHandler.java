/*
 * Passes a pay result from a web page to the H5OnLineBankController registered under a fixed key.
 * A success becomes one fixed event code, and a failure becomes the message's code and text. The
 * JS callback is confirmed with code 0 in every case, including when no controller is registered
 * and the result is dropped.
 */
package com.netease.epay.sdk.pay.handler;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.msg.PayResultBaseMsg;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.H5OnLineBankController;

import org.json.JSONObject;

public class H5OnLineBankResultHandler extends FinanceHandler {
    @Override
    protected BaseMsg buildMsgFromJson(JSONObject msg) {
        return parseMsg(msg);
    }

    @Override
    protected void handleRequest(WebView view, Context context, BaseMsg baseMsg, JsCallback callback) {
        handleResult(view, context, (PayResultBaseMsg) baseMsg, callback);
    }

    protected void handleResult(WebView view, Context context, PayResultBaseMsg resultBaseMsg, JsCallback callback) {
        // The cast assumes that whatever is registered under this key is an
        // H5OnLineBankController; any other type throws ClassCastException here.
        H5OnLineBankController controller = (H5OnLineBankController) ControllerRouter.getController(decode(0, 12, 4835));
        // A non-SdkActivity context gives a null act, which is still passed into the event.
        SdkActivity act = context instanceof SdkActivity ? (SdkActivity) context : null;
        if (controller != null) {
            if (resultBaseMsg.isPaySuccess()) {
                controller.deal(new BaseEvent(decode(12, 18, 2008), null, act));
            } else {
                // resultBaseMsg.code + "" turns the numeric code into the string event code. For
                // example, a code of 6 becomes "6".
                controller.deal(new BaseEvent(resultBaseMsg.code + "", resultBaseMsg.message, act));
            }
        }
        // Runs whether or not a controller handled the result.
        callback.confirm(createRep(0, null));
    }

    protected PayResultBaseMsg parseMsg(JSONObject msg) {
        return new PayResultBaseMsg(msg);
    }
    private static short[] encoded = {4747, 4822, 4748, 4749, 4751, 4746, 4749, 4742, 4737, 4738, 4749, 4744, 2024, 2024, 2024, 2024, 2024, 2024};
    /**
     * Reads entries off through len - 1, each XORed with key. decode(12, 18, 2008) yields 6
     * characters.
     */
    private static String decode(int off, int len, int key) {
        final char[] charArray = new char[len - off];
        for (int i = 0; i < len - off; i++) {
            charArray[i] = (char) (encoded[off + i] ^ key);
        }
        return new String(charArray);
    }
}
