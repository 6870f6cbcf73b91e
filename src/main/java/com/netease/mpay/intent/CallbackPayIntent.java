/*
 * Launch arguments of the checkout: the order, the pay channel to preselect (and whether only that
 * channel may be used), and the game's PaymentCallback, kept in LoginManager2's registry.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.LoginManager2;
import com.netease.mpay.PaymentCallback;

public class CallbackPayIntent extends BasePayIntent {
    public String payChannelId;
    public boolean onlyThisChannel;
    public PaymentCallback callback;

    public CallbackPayIntent(Intent intent) {
        super(intent);
        payChannelId = getStringArg(intent, IntentKeys.PAY_CHANNEL);
        onlyThisChannel = getBooleanArg(intent, IntentKeys.RETRYABLE);
        long id = getLongArg(intent, IntentKeys.PAYMENT_CALLBACK);
        callback = id != -1 ? LoginManager2.getInstance().paymentCallbacks.get(id) : null;
    }

    public CallbackPayIntent(Params args, String orderId, String payChannelId, boolean onlyThisChannel,
                             PaymentCallback callback) {
        super(args, orderId);
        this.payChannelId = payChannelId;
        this.onlyThisChannel = onlyThisChannel;
        this.callback = callback;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        super.fillBundle(bundle);
        putStringArg(bundle, IntentKeys.PAY_CHANNEL, payChannelId);
        putBooleanArg(bundle, IntentKeys.RETRYABLE, onlyThisChannel);
        putLongArg(bundle, IntentKeys.PAYMENT_CALLBACK, LoginManager2.getInstance().paymentCallbacks.register(callback));
    }
}
