/*
 * Forwards a page request for bank card recognition to a native controller and reports the outcome
 * through the page's callback. handleRequest builds a JSON request holding one boolean flag and
 * passes it to ControllerRouter under a decoded route name. The anonymous ControllerCallback then
 * turns the ControllerResult into a FinanceRep and confirms it. The incoming message is never
 * read, which matches buildMsgFromJson returning null.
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

public class BankCardOcrHandler extends FinanceHandler<BaseMsg> {
    private static short[] charCodes = {17220, 17221, 17223, 17234, 17272, 17224, 17226, 17221, 17015,17012, 17019, 17022, 17014, 17012, 16999, 17009, 16966, 17014, 17012, 17019};
    /**
     * The same XOR scheme with an exclusive end index. This 20-entry table splits into the request
     * key (indices 0 to 8) and the route name (8 to 20).
     */
    private static String decode(int offset, int count, int base) {
        char[] chars = new char[count - offset];
        for (int i = 0; i < count - offset; i++) {
            chars[i] = (char) (charCodes[offset + i] ^ base);
        }
        return new String(chars);
    }

  @Override
  protected void handleRequest(WebView webView, Context context, BaseMsg msg, final JsCallback jsCallback) {
    JSONObject requestJson = new JSONObject();
    LogicUtil.jsonPut(requestJson, decode(0, 8, 17195), true);

    // The callback is confirmed only from dealResult, never from handleRequest itself. The reply
    // therefore arrives whenever the controller reports back.
    ControllerRouter.route(decode(8, 20, 16917), context, requestJson, new ControllerCallback() {
      // The anonymous class has its own charCodes and decode, which shadow the outer ones. So
      // decode(0, 10, ...) inside dealResult reads this ten-entry array, not the outer table.
      private static short[] charCodes = {-18163, -18162, -18175, -18172, -18132, -18162, -18147, -18165, -18138, -18165};

      @Override
      public void dealResult(ControllerResult controllerResult) {
        FinanceRep rep;
        if (controllerResult.isSuccess) {
          // On success, code 0 is sent and controllerResult.msg is placed under a single key in
          // the result. The failure branch passes the controller's code and msg straight through
          // and sets no result.
          rep = FinanceRep.createRep(0, command);
          JSONObject resultJson = new JSONObject();
          LogicUtil.jsonPut(resultJson, decode(0, 10, -18065), controllerResult.msg);
          rep.result = resultJson;
        } else {
          rep = FinanceRep.createRep(controllerResult.code, controllerResult.msg, command);
        }

        jsCallback.confirm(rep);
      }
        private static String decode(int offset, int count, int base) {
            char[] chars = new char[count - offset];
            for (int i = 0; i < count - offset; i++) {
                chars[i] = (char) (charCodes[offset + i] ^ base);
            }
            return new String(chars);
        }

    });
  }

  @Override
  protected BaseMsg buildMsgFromJson(JSONObject jsonObject) {
    return null;
  }
}
