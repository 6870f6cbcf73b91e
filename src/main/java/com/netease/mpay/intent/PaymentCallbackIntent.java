/*
 * Passes an order id and a payment callback to another activity. The callback is registered in
 * LoginManager's paymentCallbacks and only its id is bundled.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.LoginManager;
import com.netease.mpay.PaymentCallback;

public class PaymentCallbackIntent extends IntentArgs {
    public String orderId;
    public PaymentCallback callback;

    public PaymentCallbackIntent(Intent intent) {
        super(intent);

        orderId = getStringArg(intent, IntentKeys.ORDER_ID);
        long id = getLongArg(intent, IntentKeys.PAYMENT_CALLBACK);
        // -1 means no callback was registered, so callback stays null.
        callback = id != -1 ? LoginManager.getInstance().paymentCallbacks.get(id) : null;
    }

    public PaymentCallbackIntent(Params args, String orderId, PaymentCallback callback) {
        super(args);
        this.orderId = orderId;
        this.callback = callback;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        putStringArg(bundle, IntentKeys.ORDER_ID, orderId);
        // A null callback is written as -1, which the reading constructor maps back to a null
        // callback.
        putLongArg(bundle, IntentKeys.PAYMENT_CALLBACK, callback != null ? LoginManager.getInstance().paymentCallbacks.register(callback) : -1);
    }
}
