/*
 * Launch arguments of the security verification a login needs: the account, the name to show,
 * and whether the account came from the saved list (true) or a fresh login answer (false).
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

public class SecurityVerifyIntent extends LoginIntent {
    public String account;
    public String displayName;
    public boolean fromRecord;

    public SecurityVerifyIntent(Intent intent) {
        super(intent);
        account = getStringArg(intent, IntentKeys.ACCOUNT);
        displayName = getStringArg(intent, IntentKeys.SUBJECT);
        fromRecord = getBooleanArg(intent, IntentKeys.RETRYABLE);
    }

    public SecurityVerifyIntent(AuthIntent login, String account, String displayName, boolean fromRecord) {
        super(login);
        this.account = account;
        this.displayName = displayName;
        this.fromRecord = fromRecord;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        super.fillBundle(bundle);
        putStringArg(bundle, IntentKeys.ACCOUNT, account);
        putStringArg(bundle, IntentKeys.SUBJECT, displayName);
        putBooleanArg(bundle, IntentKeys.RETRYABLE, fromRecord);
    }
}
