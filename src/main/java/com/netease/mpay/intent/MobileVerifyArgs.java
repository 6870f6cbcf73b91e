/*
 * Launch arguments of the mobile-number login screens: the login's arguments, the number, the
 * account it belongs to (null when unknown), the kind of check and the server's answer that led
 * here (kept in a registry, since it does not travel in the Intent).
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.widget.CallbackRegistry;
import com.netease.mpay.server.response.BaseResponse;

public class MobileVerifyArgs extends LoginIntent {
    /**
     * DEFAULT logs in with the number; BIND binds it to the account; LOGIN verifies the number
     * of the login tab that asked for the code.
     */
    public enum Type {
        DEFAULT,
        BIND,
        LOGIN
    }

    private static final CallbackRegistry<BaseResponse> responses = new CallbackRegistry<>();

    public String mobile;
    public String account;
    public Type type;
    public BaseResponse response;

    public MobileVerifyArgs(Intent intent) {
        super(intent);
        mobile = getStringArg(intent, IntentKeys.MOBILE);
        account = getStringArg(intent, IntentKeys.ACCOUNT);
        int index = getIntArg(intent, IntentKeys.PAY_TYPE);
        type = index >= 0 && index < Type.values().length ? Type.values()[index] : Type.DEFAULT;
        response = responses.get(getLongArg(intent, IntentKeys.BODY));
    }

    public MobileVerifyArgs(AuthIntent login, String mobile, String account, Type type, BaseResponse response) {
        super(login);
        this.mobile = mobile;
        this.account = account;
        this.type = type != null ? type : Type.DEFAULT;
        this.response = response;
    }

    /**
     * Copies another screen's mobile arguments.
     */
    public MobileVerifyArgs(MobileVerifyArgs other) {
        this(other, other.mobile, other.account, other.type, other.response);
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        super.fillBundle(bundle);
        putStringArg(bundle, IntentKeys.MOBILE, mobile);
        putStringArg(bundle, IntentKeys.ACCOUNT, account);
        putIntArg(bundle, IntentKeys.PAY_TYPE, type.ordinal());
        putLongArg(bundle, IntentKeys.BODY, responses.register(response));
    }
}
