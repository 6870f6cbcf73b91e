/*
 * Serves as the web-page bridge for payment verification: an incoming JSON request becomes a
 * PayMsg, is checked, and its action selects one SecureVerifier call. All calls share
 * resultCallback, which turns the outcome into a PayResult JSON and replies through the JsCallback
 * stored in the callback field. processRequest must store that callback before any verifier call,
 * because the reply is sent through the field and not through a parameter.
 */
package com.netease.epay.sdk.hybrid.pay;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.core.SecureVerifier;
import com.netease.epay.sdk.hybrid.pay.msg.PayMsg;
import com.netease.epay.sdk.hybrid.pay.result.PayResult;

import org.json.JSONObject;

public class PayBridgeHandler extends FinanceHandler {
    /**
     * Code units that decode() XORs with a per-call key to build the action names, the default
     * type and the error text; changing any value or offset changes the strings compared against
     * msg.action.
     */
    private static short[] encoded = {5063, 5081, 5060, 5080, 5094, 5077, 5058, 5081, 5078, 5065, 3771, 3775, 3747, 3753, 3745, 3765, 3770, 3755, 3763, 3765, 3772, 3772, 3753, 269, 270, 271, 262, 305, 278, 261, 7681, 7736, 7742, 7732, 7730, 5199, 5201, 5199, 9346, 9369, 9374, 9347, 9349, 9377, 9350, 9365, 7687, 7706, 7682, 7694, 7681, 7721, 7694, 7692, 7690, 1146, 1121, 1147, 1133, 1126, 1095, 1098, 3928, 3932, 3904, 3914, 3906, 3926, 3929, 3912, 3920, 3926, 3931, 3904, 3930, 3906, 3926, 3930, 3908, 3930, 29646, 23361, 28771, 30285, -24919, 28917, 19011, -28736, -24947, 2528, 2558, 2531, 2559, 2552, 2530, 2531, 2497, 2546, 2533, 2558, 2545, 2542};
    /**
     * Set on every dispatched request and read when a result arrives. Hybrid creates a handler for
     * each request, so the field only ever holds that request's callback.
     */
    private JsCallback callback;
    /**
     * Maps success to response code 0 and failure to 7, always sending a PayResult JSON as the
     * payload.
     */
    private ControllerCallback resultCallback = new ControllerCallback() {
        private static short[] encoded = {-21669, -21688, -21665, -21692, -21685, -21676, -21660, -21687};
        @Override
        public void dealResult(ControllerResult controllerResult) {
            if (controllerResult.isSuccess) {
                PayResult result = new PayResult(controllerResult.code, controllerResult.msg, true);
                if (controllerResult.otherParams != null) {
                    // On success with otherParams present, the extra field is copied; org.json's
                    // optString gives an empty string for a missing key, and PayResult.toJson then
                    // leaves it out.
                    result.extra = controllerResult.otherParams.optString(decode(0, 8, -21715));
                }
                callback.confirm(createRep(0, result.toJson()));
            } else {
                PayResult result = new PayResult(controllerResult.code, controllerResult.msg, false);
                callback.confirm(createRep(7, result.toJson()));
            }
        }

        // XOR-decodes a slice of the encoded table
        private static String decode(int i, int i2, int i3) {
            // Builds a string of length i2 - i from entries i through i2 - 1, each XORed with i3;
            // for example, decode(0, 8, k) reads entries 0 to 7. It throws if i2 lies past the
            // table end or i2 < i.
            char[] cArr = new char[i2 - i];
            for (int i4 = 0; i4 < i2 - i; i4++) {
                cArr[i4] = (char) (encoded[i + i4] ^ i3);
            }
            return new String(cArr);
        }
    };

    @Override
    protected BaseMsg buildMsgFromJson(JSONObject jsonObject) {
        // Goes through the protected parseMsg so a subclass can supply its own PayMsg parsing.
        return parseMsg(jsonObject);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, BaseMsg msg, JsCallback jsCallback) {
        // The cast holds because buildMsgFromJson always yields a PayMsg through parseMsg.
        processRequest(webView, context, (PayMsg) msg, jsCallback);
    }

    protected void processRequest(final WebView webView, final Context context, PayMsg msg, JsCallback jsCallback) {
        // A null, invalid or contextless request is answered at once with code 3 and no payload,
        // and callback is left unchanged.
        if (msg == null || !msg.isValid() || webView.getContext() == null) {
            jsCallback.confirm(createRep(3, null));
            return;
        }
        String defaultType = decode(0, 10, 5040);
        callback = jsCallback;
        // An empty or missing type falls back to defaultType, which the branch that checks type
        // compares against.
        String type = TextUtils.isEmpty(msg.type) ? defaultType : msg.type;
        // isValid ensures msg.action is non-empty, so equals cannot hit null; branches are tried
        // in order and the first match wins.
        if (msg.action.equals(decode(10, 23, 3818))) {
            // Passes the request's extra and option with an empty string and true; the branch at
            // the end differs only in passing false.
            SecureVerifier.verifyWithOptions(context, msg.extra, msg.token, "", true, msg.option, resultCallback);
        } else if (msg.action.equals(decode(23, 30, 353))) {
            SecureVerifier.verifyStandaloneToken(context, msg.token, null, resultCallback);
        } else if (msg.action.equals(decode(30, 35, 7767))) {
            SecureVerifier.verifyWithOptions(context, null, msg.token, "", true, null, resultCallback);
        } else if (msg.action.equals(decode(35, 38, 5148))) {
            SecureVerifier.verifyWithOptions(context, null, msg.token, null, false, null, resultCallback);
        } else if (msg.action.equals(decode(38, 46, 9457))) {
            SecureVerifier.verifyToken(context, msg.token, null, resultCallback);
        } else if (msg.action.equals(decode(46, 55, 7791))) {
            // the message type selects which variant handles the token
            if (TextUtils.equals(type, defaultType)) {
                SecureVerifier.verifyTokenByType(context, msg.token, null, resultCallback);
            } else if (TextUtils.equals(type, decode(89, 102, 2455))) {
                SecureVerifier.verifyTokenByTypeDirectly(context, msg.token, resultCallback);
            } else {
                // A type that matches neither value makes no verifier call and is answered like an
                // unknown action.
                FinanceRep rep = createRep(7, null);
                rep.retDesc = decode(80, 89, 5452);
                jsCallback.confirm(rep);
            }
        } else if (msg.action.equals(decode(55, 62, 1038))) {
            SecureVerifier.verifyTokenDirectly(context, msg.token, resultCallback);
        } else if (msg.action.equals(decode(62, 80, 3849))) {
            SecureVerifier.verifyWithOptions(context, msg.extra, msg.token, "", false, msg.option, resultCallback);
        } else {
            // An unknown action replies with failure code 7 and a decoded description instead of a
            // payload.
            FinanceRep rep = createRep(7, null);
            rep.retDesc = decode(80, 89, 5452);
            jsCallback.confirm(rep);
        }
    }

    protected PayMsg parseMsg(JSONObject jsonObject) {
        return new PayMsg(jsonObject);
    }

    // XOR-decodes a slice of the encoded table
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encoded[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
