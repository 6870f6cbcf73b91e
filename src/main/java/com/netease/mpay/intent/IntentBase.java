/*
 * Launch arguments shared by the payment screens: the game's launch values, whose second value is
 * the paying account's id. The screens copy them into the result they send back.
 */
package com.netease.mpay.intent;

import android.content.Intent;

public class IntentBase extends IntentArgs {
    /**
     * The paying account's id (the second launch value), the record the checkout pays from.
     */
    public String accountName = getSecond();
    /**
     * True for a payment through one given channel, with no channel list to choose from.
     */
    public boolean directPay;

    public IntentBase(Intent intent) {
        super(intent);
    }

    public IntentBase(Params args) {
        super(args);
    }

    /**
     * Copies only the launch values of another payment screen's arguments.
     */
    public IntentBase(IntentBase other) {
        super(other.getArgs());
    }

    public String getUserId() {
        return getSecond();
    }

    public String getAccountId() {
        return getSecond();
    }

    /**
     * The game's id (the first launch value), whose account store holds the paying record.
     */
    public String getAccount() {
        return getFirst();
    }

    /**
     * The launch values that the order's follow-up screens are opened with.
     */
    public Params getOrderInfo() {
        return getArgs();
    }
}
