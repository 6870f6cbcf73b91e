/*
 * Launch arguments of the one-tap (carrier) verification a login needs: the account, its mobile
 * number, the login's session id, whether the check is forced, and the verification mode.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

public class OnePassIntent extends LoginIntent {
    public String account;
    public String mobile;
    public String sessionId;
    public boolean force;
    public MobileIntent.Mode mode;

    public OnePassIntent(Intent intent) {
        super(intent);
        account = getStringArg(intent, IntentKeys.ACCOUNT);
        mobile = getStringArg(intent, IntentKeys.MOBILE);
        sessionId = getStringArg(intent, IntentKeys.SESSION_ID);
        force = getBooleanArg(intent, IntentKeys.RETRYABLE);
        int index = getIntArg(intent, IntentKeys.PAY_TYPE);
        mode = index >= 0 && index < MobileIntent.Mode.values().length ? MobileIntent.Mode.values()[index]
                : MobileIntent.Mode.DEFAULT;
    }

    public OnePassIntent(AuthIntent login, String account, String mobile, String sessionId, boolean force,
                         MobileIntent.Mode mode) {
        super(login);
        this.account = account;
        this.mobile = mobile;
        this.sessionId = sessionId;
        this.force = force;
        this.mode = mode;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        super.fillBundle(bundle);
        putStringArg(bundle, IntentKeys.ACCOUNT, account);
        putStringArg(bundle, IntentKeys.MOBILE, mobile);
        putStringArg(bundle, IntentKeys.SESSION_ID, sessionId);
        putBooleanArg(bundle, IntentKeys.RETRYABLE, force);
        putIntArg(bundle, IntentKeys.PAY_TYPE, mode.ordinal());
    }
}
