/*
 * Launch arguments of the page that handles one request type of a login page (its action code),
 * for the same login.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

public class RequestTypeIntent extends LoginIntent {
    public int requestType;

    public RequestTypeIntent(Intent intent) {
        super(intent);
        requestType = getIntArg(intent, IntentKeys.PAY_TYPE);
    }

    public RequestTypeIntent(AuthIntent login, int requestType) {
        super(login);
        this.requestType = requestType;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        super.fillBundle(bundle);
        putIntArg(bundle, IntentKeys.PAY_TYPE, requestType);
    }
}
