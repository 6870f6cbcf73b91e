/*
 * Adds a signing method and an order id to the validity window from OrderIntent, so a sign-method
 * payment screen can be launched with them and read them back.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.server.response.SignMethods;

public class SignMethodPayIntent extends OrderIntent {
    public SignMethods.SignMethod signMethod;
    public String orderId;

    public SignMethodPayIntent(Intent intent) {
        super(intent);

        signMethod = (SignMethods.SignMethod) getParcelableArg(intent, IntentKeys.SIGN_METHOD);
        orderId = getStringArg(intent, IntentKeys.ORDER_ID);
    }

    public SignMethodPayIntent(Params args, long validFrom, long validUntil, SignMethods.SignMethod signMethod, String orderId) {
        super(args, validFrom, validUntil);

        this.signMethod = signMethod;
        this.orderId = orderId;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        // Writes the window through OrderIntent, then the method and order id, even when they are
        // null.
        super.fillBundle(bundle);

        putParcelableArg(bundle, IntentKeys.SIGN_METHOD, signMethod);
        putStringArg(bundle, IntentKeys.ORDER_ID, orderId);
    }
}
