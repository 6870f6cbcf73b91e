/*
 * The event a wallet screen sends to its controller when a step ends: a result code and message,
 * the activity it came from and an optional result object. isSuccess follows the wallet server's
 * success code, the same rule as NewBaseResponse.isSuccess.
 */
package com.netease.epay.sdk.base.event;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.network.NewBaseResponse;

public class BaseEvent {
    public String code;
    public String msg;
    public boolean isSuccess;
    // the screen that ended the step; controllers finish it or hand it on
    public FragmentActivity activity;
    // a result object of the step, read by type in the controller
    public Object obj;

    public BaseEvent(String code, String msg) {
        this(code, msg, null);
    }

    public BaseEvent(String code, String msg, FragmentActivity activity) {
        this.code = code;
        this.msg = msg;
        this.activity = activity;
        this.isSuccess = new NewBaseResponse(code, msg).isSuccess();
    }

    public BaseEvent(ErrorConstant.CUSTOM_CODE code) {
        this(code, null);
    }

    public BaseEvent(ErrorConstant.CUSTOM_CODE code, FragmentActivity activity) {
        this(code.getCode(), code.getMsg(), activity);
    }

    public BaseEvent(NewBaseResponse response, FragmentActivity activity) {
        this(response.retcode, response.retdesc, activity);
    }
}
