/*
 * Resets (or first sets) the payment password: start opens ForgetPwdActivity, which verifies the
 * user by the methods the server offers and ends by setting the new password; its final or failed
 * result comes to deal, which closes the page and ends the flow through the caller's callback, or
 * the SDK exit when it has none.
 */
package com.netease.epay.sdk.psw;

import android.content.Context;
import android.content.Intent;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.psw.find.ForgetPwdActivity;

import org.json.JSONObject;

public class ResetPwdController extends BaseController {
    public ResetPwdController(JSONObject jsonParam, ControllerCallback callback) {
        super(jsonParam, callback);
    }

    @Override
    public void start(Context context) {
        Intent intent = new Intent(context, ForgetPwdActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void deal(BaseEvent event) {
        if (event.activity != null && !event.activity.isFinishing()) {
            event.activity.finish();
        }
        if (callback != null) {
            exitByCallBack(new ControllerResult(event));
        } else {
            exitSDK(event);
        }
    }
}
