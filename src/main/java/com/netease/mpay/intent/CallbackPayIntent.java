/*
 * Launch arguments of the checkout: the order, the pay channel to preselect (and whether only that
 * channel may be used), and the game's PaymentCallback, kept in LoginManager's registry.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.LoginManager;
import com.netease.mpay.PaymentCallback;

public class CallbackPayIntent extends BasePayIntent {
    public String payChannelId;
    public PaymentCallback callback;
    // Whether only the preselected channel may be used: the launch's directPay flag.
    public boolean onlyThisChannel;

    public CallbackPayIntent(Intent intent) {
        super(intent);
        payChannelId = getStringArg(intent, IntentKeys.PAY_CHANNEL);
        directPay = getBooleanArg(intent, IntentKeys.DIRECT_PAY);
        onlyThisChannel = directPay;
        long id = getLongArg(intent, IntentKeys.PAYMENT_CALLBACK);
        callback = id != -1 ? LoginManager.getInstance().paymentCallbacks.get(id) : null;
    }

    public CallbackPayIntent(Params args, String orderId, String payChannelId, boolean directPay,
                             PaymentCallback callback) {
        super(args, orderId);
        this.payChannelId = payChannelId;
        this.directPay = directPay;
        this.onlyThisChannel = directPay;
        this.callback = callback;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        super.fillBundle(bundle);
        putStringArg(bundle, IntentKeys.PAY_CHANNEL, payChannelId);
        putBooleanArg(bundle, IntentKeys.DIRECT_PAY, directPay);
        putLongArg(bundle, IntentKeys.PAYMENT_CALLBACK, LoginManager.getInstance().paymentCallbacks.register(callback));
    }
}
