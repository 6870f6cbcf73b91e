/*
 * Launch arguments of the top-up screens (amount, e-card deposit, real-name before paying): what
 * the payment is for (payParams), how the screen was entered (1: from the checkout, with a back
 * button), the scene or order it serves, the order's price and the balance or amount to top up.
 * The checkout also opens a channel's pay screen with it: the channel content, the order, the
 * channel's name and whether it is the recommended one.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

public class TopUpArgs extends IntentBase {
    public String payParams;
    public int entryMode;
    public String scene;
    public String orderPrice;
    public Integer balance;
    /**
     * Price of the order being paid, in the form OrderInit.parseAmountTenths reads.
     */
    public String price;
    public String orderId;
    public String payChannel;
    public boolean showBack;

    public TopUpArgs(Intent intent) {
        super(intent);
        payParams = getStringArg(intent, IntentKeys.EXTRA);
        entryMode = getIntArg(intent, IntentKeys.PAY_TYPE);
        scene = getStringArg(intent, IntentKeys.SUBJECT);
        orderPrice = getStringArg(intent, IntentKeys.BODY);
        int amount = getIntArg(intent, IntentKeys.RETRY_COUNT);
        balance = amount >= 0 ? amount : null;
        price = orderPrice;
        orderId = getStringArg(intent, IntentKeys.ORDER_ID);
        payChannel = getStringArg(intent, IntentKeys.PAY_CHANNEL);
        showBack = 1 == entryMode;
    }

    public TopUpArgs(Params args, String payParams, int entryMode, String scene, String orderPrice,
                          Integer balance) {
        super(args);
        this.payParams = payParams;
        this.entryMode = entryMode;
        this.scene = scene;
        this.orderPrice = orderPrice;
        this.balance = balance;
        this.price = orderPrice;
        this.showBack = 1 == entryMode;
    }

    /**
     * A channel's pay screen for an order: the channel's content, the order id and the channel's
     * name; a recommended channel is opened without a back button. The checkout's low-balance
     * top-up (PaymentFlowPage.processChannel) passes the channel's display name, which holds the
     * price its balance is checked against (PayChannel.isLowBalance): the top-up serves the order
     * and shows that price as the balance needed.
     */
    public TopUpArgs(Params args, String content, int entryMode, String orderId, String channelName,
                          boolean recommended) {
        super(args);
        this.payParams = content;
        this.entryMode = entryMode;
        this.orderId = orderId;
        this.payChannel = channelName;
        this.scene = orderId;
        this.orderPrice = channelName;
        this.price = channelName;
        this.showBack = !recommended;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        super.fillBundle(bundle);
        putStringArg(bundle, IntentKeys.EXTRA, payParams);
        putIntArg(bundle, IntentKeys.PAY_TYPE, entryMode);
        putStringArg(bundle, IntentKeys.SUBJECT, scene);
        putStringArg(bundle, IntentKeys.BODY, orderPrice);
        putIntArg(bundle, IntentKeys.RETRY_COUNT, balance != null ? balance : -1);
        putStringArg(bundle, IntentKeys.ORDER_ID, orderId);
        putStringArg(bundle, IntentKeys.PAY_CHANNEL, payChannel);
    }
}
