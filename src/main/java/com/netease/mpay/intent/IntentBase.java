/*
 * Launch arguments shared by the payment screens: the game's launch values, whose second value is
 * the paying account's id. The screens copy them into the result they send back.
 */
package com.netease.mpay.intent;

import android.content.Intent;

public class IntentBase extends IntentArgs {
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

    public Params getBaseArgs() {
        return getArgs();
    }
}
