/*
 * Launch arguments of the one-tap (carrier) login screen: the mobile login's values and the
 * carrier's name and service terms to show.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

public class OnePassArgs extends MobileVerifyArgs {
    public String operator;
    public String protocolName;
    public String protocolUrl;

    public OnePassArgs(Intent intent) {
        super(intent);
        operator = getStringArg(intent, IntentKeys.SUBJECT);
        protocolName = getStringArg(intent, IntentKeys.TICKET);
        protocolUrl = getStringArg(intent, IntentKeys.QR_URL);
    }

    public OnePassArgs(MobileVerifyArgs mobile, String operator, String protocolName, String protocolUrl) {
        super(mobile);
        this.operator = operator;
        this.protocolName = protocolName;
        this.protocolUrl = protocolUrl;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        super.fillBundle(bundle);
        putStringArg(bundle, IntentKeys.SUBJECT, operator);
        putStringArg(bundle, IntentKeys.TICKET, protocolName);
        putStringArg(bundle, IntentKeys.QR_URL, protocolUrl);
    }
}
