/*
 * Stand-in for the aggregate-pay SDK's entry point: unionPay hands an order to the SDK, which
 * asks the user to pay it in one of its channels. No pay service stands behind this stand-in:
 * each order is answered unpaid (the user cancelled), on the main thread as the SDK does.
 */
package com.netease.nepaggregate.sdk.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class NEPAggregatePay {
    // The screen the SDK would show its pay sheet over.
    private final Activity activity;

    public NEPAggregatePay(Activity activity) {
        this.activity = activity;
    }

    public void unionPay(String orderInfo, final NEPAggregatePayCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(new NEPAggregatePayResult(NEPAggregatePayResult.PayCode.CANCEL));
                }
            }
        });
    }
}
