/*
 * Launch arguments of a screen that pays one order: the order id. The checkout's own arguments
 * build on it.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

public class BasePayIntent extends IntentBase {
    public String orderId;

    public BasePayIntent(Intent intent) {
        super(intent);
        orderId = getStringArg(intent, IntentKeys.ORDER_ID);
    }

    public BasePayIntent(Params args, String orderId) {
        super(args);
        this.orderId = orderId;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        super.fillBundle(bundle);
        putStringArg(bundle, IntentKeys.ORDER_ID, orderId);
    }
}
