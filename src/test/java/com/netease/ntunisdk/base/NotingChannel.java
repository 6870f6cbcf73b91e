/*
 * Test channel of the UniSDK tests: a channel that notes what reaches it (init, pause, extend
 * functions, payments) and pays every order at once.
 */
package com.netease.ntunisdk.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NotingChannel extends SdkBase {
    final String name;
    final List<String> seen = new ArrayList<String>();

    public NotingChannel(Context ctx, String name) {
        super(ctx);
        this.name = name;
    }

    @Override
    public String getChannel() {
        return name;
    }

    @Override
    public void extendFunc(String json) {
        seen.add("extend " + json);
    }

    @Override
    public void init(OnFinishInitListener listener) {
        seen.add("init");
        listener.finishInit(0);
    }

    @Override
    public void sdkOnPause() {
        seen.add("pause");
    }

    @Override
    public void checkOrder(OrderInfo orderInfo) {
        seen.add("pay " + orderInfo.getProductId());
        orderInfo.setOrderStatus(OrderInfo.STATUS_SUCCESS);
        checkOrderDone(orderInfo);
    }
}
