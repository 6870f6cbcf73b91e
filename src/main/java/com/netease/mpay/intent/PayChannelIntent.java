/*
 * Adds a chosen pay channel, order id, product id and subject to the validity window kept by
 * OrderIntent, so a payment screen can be launched with them and read them back.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.server.response.OrderInit;

public class PayChannelIntent extends OrderIntent {
    public OrderInit.PayChannel payChannel;
    public String orderId;
    public String productId;
    public String subject;

    public PayChannelIntent(Intent intent) {
        super(intent);

        // Unchecked cast: a Parcelable of another type under PAY_CHANNEL would throw
        // ClassCastException here, while an absent extra gives null.
        payChannel = (OrderInit.PayChannel) getParcelableArg(intent, IntentKeys.PAY_CHANNEL);
        orderId = getStringArg(intent, IntentKeys.ORDER_ID);
        productId = getStringArg(intent, IntentKeys.PRODUCT_ID);
        subject = getStringArg(intent, IntentKeys.SUBJECT);
    }

    public PayChannelIntent(Params args, long validFrom, long validUntil, OrderInit.PayChannel payChannel, String orderId, String productId, String subject) {
        super(args, validFrom, validUntil);

        this.payChannel = payChannel;
        this.orderId = orderId;
        this.productId = productId;
        this.subject = subject;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        // Writes START_TIME and END_TIME first, then this class's fields, all unconditionally, so
        // null values are stored as null.
        super.fillBundle(bundle);

        putParcelableArg(bundle, IntentKeys.PAY_CHANNEL, payChannel);
        putStringArg(bundle, IntentKeys.ORDER_ID, orderId);
        putStringArg(bundle, IntentKeys.PRODUCT_ID, productId);
        putStringArg(bundle, IntentKeys.SUBJECT, subject);
    }
}
