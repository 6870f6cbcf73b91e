/*
 * Uses the same extras and layout as SignMethodPayIntent, so a bundle built by either class can be
 * read by the other's Intent constructor.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.server.response.SignMethods;

public class SignMethodPaymentIntent extends OrderIntent {
    public SignMethods.SignMethod signMethod;
    public String orderId;

    public SignMethodPaymentIntent(Intent intent) {
        super(intent);

        // The Parcelable is cast unchecked to SignMethods.SignMethod; an absent extra gives null.
        signMethod = (SignMethods.SignMethod) getParcelableArg(intent, IntentKeys.SIGN_METHOD);
        orderId = getStringArg(intent, IntentKeys.ORDER_ID);
    }

    public SignMethodPaymentIntent(Params args, long validFrom, long validUntil, SignMethods.SignMethod signMethod, String orderId) {
        super(args, validFrom, validUntil);

        this.signMethod = signMethod;
        this.orderId = orderId;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        // The window goes in first through OrderIntent, then the method and order id, which are
        // written even when null.
        super.fillBundle(bundle);

        putParcelableArg(bundle, IntentKeys.SIGN_METHOD, signMethod);
        putStringArg(bundle, IntentKeys.ORDER_ID, orderId);
    }
}
