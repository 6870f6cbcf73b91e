/*
 * Handles a pay-result message from a web page. buildMsgFromJson parses the JSON into a
 * PayResultBaseMsg, and handleRequest passes it to handleResult. That method looks up a controller
 * by key and forwards the outcome to it as a BaseEvent. If that controller is absent but a second
 * key resolves to one, it shows an ActiveFragment instead. The JS callback is confirmed with code
 * 0 on every path, whatever the outcome and whether or not any controller was found.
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
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.ui.ActiveFragment;

import org.json.JSONObject;

public class CashierResultHandler extends FinanceHandler {
    @Override
    protected BaseMsg buildMsgFromJson(JSONObject msg) {
        return parseMsg(msg);
    }

    @Override
    protected void handleRequest(WebView view, Context context, BaseMsg baseMsg, JsCallback callback) {
        handleResult(view, context, (PayResultBaseMsg) baseMsg, callback);
    }

    protected void handleResult(WebView view, Context context, PayResultBaseMsg resultBaseMsg, JsCallback callback) {
        // act is null when the context is not an SdkActivity, and that null is then what the
        // events and showFragmentInActivity receive.
        SdkActivity act = context instanceof SdkActivity ? (SdkActivity) context : null;
        BaseController controller = (BaseController) ControllerRouter.getController(decode(0, 12, 3942));
        // The fallback controller is only checked for presence. The ActiveFragment is shown in act
        // and is never handed to the fallback controller.
        if (controller == null) {
            BaseController fallbackController = (BaseController) ControllerRouter.getController(decode(12, 15, 3314));
            if (fallbackController != null) {
                ActiveFragment activeFragment = ActiveFragment.newInstance(true);
                LogicUtil.showFragmentInActivity(activeFragment, act);
            }
        } else {
            // Success maps to one fixed event code. Failure forwards the message's numeric code,
            // turned into a string, together with its message text, so the controller sees the
            // page's code directly.
            if (resultBaseMsg.isPaySuccess()) {
                controller.deal(new BaseEvent(decode(15, 21, 9461), null, act));
            } else {
                controller.deal(new BaseEvent(resultBaseMsg.code + "", resultBaseMsg.message, act));
            }
        }
        // Confirmation comes after dispatch, so the page hears back only once the controller has
        // handled the event.
        callback.confirm(createRep(0, null));
    }

    /**
     * handleRequest casts the parsed message to PayResultBaseMsg, so an override must still return
     * that type.
     */
    protected PayResultBaseMsg parseMsg(JSONObject msg) {
        return new PayResultBaseMsg(msg);
    }
    private static short[] encoded = {3854, 3923, 3849, 3848, 3850, 3855, 3848, 3843, 3844, 3847, 3848, 3853, 3202, 3219, 3211, 9413, 9413, 9413, 9413, 9413, 9413};
    /**
     * Same slicing scheme as elsewhere: entries off through len - 1, each XORed with key.
     * decode(0, 12, 3942) yields 12 characters.
     */
    private static String decode(int off, int len, int key) {
        final char[] charArray = new char[len - off];
        for (int i = 0; i < len - off; i++) {
            charArray[i] = (char) (encoded[off + i] ^ key);
        }
        return new String(charArray);
    }
}
