/*
 * Sets the short payment password: start opens SetPwdActivity, where the user types it twice;
 * deal then sends the encoded password to the wallet server. Success marks the account as having a
 * short password, and the reply's result (the ticket of the new password, which the card screens
 * take) goes back with the outcome; either way the flow ends through the caller's callback, or the
 * SDK exit when it has none. Leaving the page without a password ends it as a user abort.
 */
package com.netease.epay.sdk.psw;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.psw.setpwd.SetPwdActivity;
import com.netease.epay.sdk.psw.setpwd.SetPwdCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SetShortPwdController extends BaseController {
    /** The wallet server's endpoint that sets the short password. */
    static final String URL_SET_SHORT_PWD = "set_short_pwd.htm";

    public SetShortPwdController(JSONObject jsonParam, ControllerCallback callback) {
        super(jsonParam, callback);
    }

    /** The agreement clause the page shows, when the launch names one. */
    public String getClauseId() {
        return jsonParam != null ? jsonParam.optString("clauseId", null) : null;
    }

    @Override
    public void start(Context context) {
        Intent intent = new Intent(context, SetPwdActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void deal(BaseEvent event) {
        if (!(event instanceof SetPwdCallback) || ((SetPwdCallback) event).pwd == null) {
            finish(event);
            return;
        }
        final FragmentActivity activity = event.activity;
        JSONObject params = new JsonBuilder().build();
        LogicUtil.jsonPut(params, "shortPwd", ((SetPwdCallback) event).pwd);
        HttpClient.startRequest(URL_SET_SHORT_PWD, params, false, activity, new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity fragmentActivity, Object result) {
                BaseData.hasShortPwd = true;
                BaseEvent done = new BaseEvent(null, null, activity);
                done.isSuccess = true;
                done.obj = result;
                finish(done);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                finish(new BaseEvent(response.retcode, response.retdesc, activity));
                return true;
            }
        });
    }

    /** Closes the page and ends the flow with the event's outcome. */
    private void finish(BaseEvent event) {
        if (event.activity != null && !event.activity.isFinishing()) {
            event.activity.finish();
        }
        if (callback != null) {
            JSONObject otherParams = null;
            if (event.obj != null) {
                try {
                    otherParams = new JSONObject(SdkGson.getGson().toJson(event.obj));
                } catch (JSONException e) {
                    LogUtil.e("set short password: a result that is no object");
                }
            }
            ControllerResult result = new ControllerResult(event.code, event.msg, otherParams, null);
            result.isSuccess = event.isSuccess;
            exitByCallBack(result);
        } else {
            exitSDK(event);
        }
    }
}
