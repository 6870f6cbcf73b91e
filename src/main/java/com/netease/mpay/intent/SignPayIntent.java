/*
 * Carries an order id, a signing method and start and end times. Unlike the OrderIntent subclasses
 * it keeps the times itself, though under the same START_TIME and END_TIME keys.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.mpay.server.response.SignMethods;

public class SignPayIntent extends IntentArgs {
    public String orderId;
    public SignMethods.SignMethod signMethod;
    public long startTime;
    public long endTime;

    public SignPayIntent(Intent intent) {
        super(intent);

        orderId = getStringArg(intent, IntentKeys.ORDER_ID);
        signMethod = (SignMethods.SignMethod) getParcelableArg(intent, IntentKeys.SIGN_METHOD);
        startTime = getLongArg(intent, IntentKeys.START_TIME);
        endTime = getLongArg(intent, IntentKeys.END_TIME);
    }

    public SignPayIntent(Params args, String orderId, SignMethods.SignMethod signMethod, long startTime, long endTime) {
        super(args);

        this.orderId = orderId;
        this.signMethod = signMethod;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        putStringArg(bundle, IntentKeys.ORDER_ID, orderId);

        // The method is left out when it is null; reading back gives null in that case too.
        if (signMethod != null) {
            putParcelableArg(bundle, IntentKeys.SIGN_METHOD, signMethod);
        }

        // The times are always written, so a reader sees the sender's values, including 0, not the
        // -1 default.
        putLongArg(bundle, IntentKeys.START_TIME, startTime);
        putLongArg(bundle, IntentKeys.END_TIME, endTime);
    }

    /**
     * True only when the order id is neither null nor empty.
     */
    public boolean hasOrderId() {
        return !TextUtils.isEmpty(orderId);
    }
}
