/*
 * Launch arguments of the top-up checkout: the account topped up, the price of the order that
 * needs the money, the amount chosen and the deposit order the server created for it (kept in a
 * registry, since it does not travel in the Intent).
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.widget.CallbackRegistry;
import com.netease.mpay.server.response.DepositOrder;

public class DepositIntent extends IntentBase {
    private static final CallbackRegistry<DepositOrder> orders = new CallbackRegistry<>();

    public String accountId;
    public String orderPrice;
    // The chosen amount as the top-up screen shows it.
    public String amount;
    public DepositOrder depositOrder;

    public DepositIntent(Intent intent) {
        super(intent);
        accountId = getStringArg(intent, IntentKeys.USER_ID);
        orderPrice = getStringArg(intent, IntentKeys.BODY);
        amount = getStringArg(intent, IntentKeys.EXTRA);
        depositOrder = orders.get(getLongArg(intent, IntentKeys.ORDER_ID));
    }

    public DepositIntent(Params args, String accountId, String orderPrice, String amount, DepositOrder depositOrder) {
        super(args);
        this.accountId = accountId;
        this.orderPrice = orderPrice;
        this.amount = amount;
        this.depositOrder = depositOrder;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        super.fillBundle(bundle);
        putStringArg(bundle, IntentKeys.USER_ID, accountId);
        putStringArg(bundle, IntentKeys.BODY, orderPrice);
        putStringArg(bundle, IntentKeys.EXTRA, amount);
        putLongArg(bundle, IntentKeys.ORDER_ID, orders.register(depositOrder));
    }
}
