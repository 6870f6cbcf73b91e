/*
 * The outcome that a controller hands back through ControllerCallback: the result code and
 * message, optional extra parameters and object, and the activity that was on top when the flow
 * ended, so the caller can go on from it. isSuccess follows the wallet server's success code, the
 * same rule as NewBaseResponse.isSuccess.
 */
package com.netease.epay.sdk.controller;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.NewBaseResponse;

import org.json.JSONObject;

public class ControllerResult {
    public String code;
    public String msg;
    public boolean isSuccess;
    // extra values the controller returns, such as a ticket or a token
    public JSONObject otherParams;
    // any other result object, read by type at the caller
    public Object obj;
    // the screen the caller may go on from; null when the flow closed its screens
    public FragmentActivity activity;

    public ControllerResult(String code, String msg) {
        this(code, msg, null, null);
    }

    public ControllerResult(String code, String msg, JSONObject otherParams, FragmentActivity activity) {
        this.code = code;
        this.msg = msg;
        this.otherParams = otherParams;
        this.activity = activity;
        this.isSuccess = new NewBaseResponse(code, msg).isSuccess();
    }

    public ControllerResult(BaseEvent event) {
        this(event.code, event.msg, null, event.activity);
        this.obj = event.obj;
    }
}
