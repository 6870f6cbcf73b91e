/*
 * Forwards a web page's pay result to the PayController, as the other result handlers do. First,
 * when PayData.h5PaymentUrl is set, it records a Watch event whose extra holds the success flag as
 * a string and passes it to PacManHelper.eat. The JS callback is always confirmed with code 0.
 */
package com.netease.epay.sdk.pay.handler;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.msg.PayResultBaseMsg;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;
import com.netease.epay.sdk.pay.PayController;

import org.json.JSONObject;

public class PayWatchHandler extends FinanceHandler {
    @Override
    protected BaseMsg buildMsgFromJson(JSONObject msg) {
        return parseMsg(msg);
    }

    @Override
    protected void handleRequest(WebView view, Context context, BaseMsg baseMsg, JsCallback callback) {
        handleResult(view, context, (PayResultBaseMsg) baseMsg, callback);
    }

    protected void handleResult(WebView view, Context context, PayResultBaseMsg msg, JsCallback callback) {
        // Only H5 payments, marked by a non-empty h5PaymentUrl, are recorded. A null msg would
        // throw here or at the dispatch below.
        if (!TextUtils.isEmpty(PayData.h5PaymentUrl)) {
            Watch.Builder builder = new SWBuilder();
            builder.action(decode(0, 14, 1861))
                    .extra(decode(14, 26, 8525), String.valueOf(msg.isPaySuccess()));
            PacManHelper.eat(builder.build());
        }

        // If no controller is registered, the result is dropped silently and the page is still
        // confirmed.
        PayController controller = (PayController) ControllerRouter.getController(decode(26, 29, 302));
        SdkActivity act = context instanceof SdkActivity ? (SdkActivity) context : null;
        if (controller != null) {
            if (msg.isPaySuccess()) {
                controller.deal(new BaseEvent(decode(29, 35, 8738), null, act));
            } else {
                // The numeric code becomes the event's string code, and the message text goes with
                // it.
                controller.deal(new BaseEvent(msg.code + "", msg.message, act));
            }
        }
        callback.confirm(createRep(0, null));
    }

    protected PayResultBaseMsg parseMsg(JSONObject msg) {
        return new PayResultBaseMsg(msg);
    }
    private static short[] encoded = {1803, 1792, 1813, 1805, 1904, 1813, 1828, 1852, 1815, 1824, 1846, 1840, 1833, 1841, 8484, 8510, 8477, 8492, 8500, 8478, 8504, 8494, 8494, 8488, 8510, 8510, 350, 335, 343, 8722, 8722, 8722, 8722, 8722, 8722};
    /**
     * Reads entries off through len - 1, each XORed with key. decode(0, 14, 1861) yields 14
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
