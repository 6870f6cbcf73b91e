/*
 * Runs a payment through the epay SDK. It first sets the user, platform and session on EpayHelper
 * from the order. It then builds a helper whose callback maps each result event to the listener's
 * onSuccess or onFail. Wallet orders are paid with pay and log an event. UserInfoResponse orders
 * go through fakeUnionPay. Any other order type fails at once, and the SDK callback never fires
 * for it.
 */
package com.netease.mpay;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.core.EpayCallBack;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.core.UserCredentials;
import com.netease.mpay.server.response.EpayOrder;
import com.netease.mpay.server.response.EpayWalletOrder;
import com.netease.mpay.server.response.UserInfoResponse;
import com.netease.mpay.widget.MCountTracker;

public class EpayPaymentHelper {

    private FragmentActivity activity;
    private PayListener listener;
    private static short[] encodedData = {7090, 7079, 7094, 7086};

    public EpayPaymentHelper(FragmentActivity activity, PayListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void payWithEpay(EpayOrder order) {
        // These three init calls come before the helper is built and used, so the payment runs
        // with this order's credentials. Times are passed as decimal strings through
        // Long.toString.
        EpayHelper.initUser(UserCredentials.initWithToken(order.accountId, order.token, order.loginKey));
        EpayHelper.initPlatform(order.platformId, Long.toString(order.platformTime), order.platformSign);
        EpayHelper.initSession(order.sessionId, Long.toString(order.sessionTime));
        EpayHelper helper = new EpayHelper(new EpayCallBack() {
            @Override
            public void result(EpayEvent event) {
                // only biz types 1 and 802 count as a completed payment
                if ((event.biztype == 1 || event.biztype == 802) && event.isSucc) {
                    listener.onSuccess();
                } else {
                    listener.onFail();
                }
            }
        });
        // The concrete order class picks the route. An order that is neither subtype never reaches
        // the helper's pay methods.
        if (order instanceof EpayWalletOrder) {
            helper.pay(activity, order.orderInfo);
            MCountTracker.reportLogEvent(activity, decode(0, 4, 7127));
        } else if (order instanceof UserInfoResponse) {
            helper.fakeUnionPay(activity, order.orderInfo);
        } else {
            // Called synchronously here, so the listener can receive onFail before this method
            // returns.
            listener.onFail();
        }
    }

    /**
     * XOR-decodes a range of the table with the given key.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < (end - start); i++) {
            chars[i] = (char) (encodedData[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Receives one call per SDK result event, or a single onFail for an unsupported order type.
     */
    public interface PayListener {
        public void onSuccess();

        public void onFail();
    }
}
