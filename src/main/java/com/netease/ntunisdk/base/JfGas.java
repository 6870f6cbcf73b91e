/*
 * The billing server's side of a payment: createOrder posts the order to the billing server and
 * hands its JSON answer to the callback; processWhenJfSuc goes on with an order the server
 * created, handing it to the channel that pays for it.
 */
package com.netease.ntunisdk.base;

import android.text.TextUtils;

import com.netease.ntunisdk.base.utils.HTTPCallback;
import com.netease.ntunisdk.base.utils.HTTPQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JfGas {
    private static final String TAG = "UniSDK JfGas";

    /** Receives the billing server's answer (JSON text, "" on failure). */
    public interface CreateOrderCallback {
        void callbackResult(String jsonStr);
    }

    /** The channel that started the payment. */
    private final SdkBase base;

    public JfGas(SdkBase base) {
        this.base = base;
    }

    /** Posts the order to the billing server; an order without a server fails at once. */
    public void createOrder(final OrderInfo orderInfo, final CreateOrderCallback callback) {
        String url = base.getPropStr(SdkBase.PROP_JF_ORDER_URL);
        if (TextUtils.isEmpty(url)) {
            orderInfo.setOrderStatus(OrderInfo.STATUS_FAILED);
            orderInfo.setOrderErrReason("no billing server");
            base.checkOrderDone(orderInfo);
            return;
        }
        Map<String, String> body = new HashMap<String, String>();
        body.put("pid", orderInfo.getProductId());
        body.put("cp_order_id", orderInfo.getCpOrderId());
        body.put("count", String.valueOf(orderInfo.getCount()));
        body.put("channel", orderInfo.getOrderChannel());
        body.put("uid", orderInfo.getUid());
        body.put("aid", orderInfo.getAid());
        body.put("server_id", orderInfo.getServerId());
        body.put("udid", base.getUdid());
        HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
        item.method = HTTPQueue.METHOD_POST;
        item.url = url;
        item.setBody(body);
        item.callback = new HTTPCallback() {
            @Override
            public boolean processResult(String result, String transParam) {
                UniSdkUtils.d(TAG, "order answer: " + result);
                if (TextUtils.isEmpty(result)) {
                    orderInfo.setOrderStatus(OrderInfo.STATUS_FAILED);
                    orderInfo.setOrderErrReason("billing server did not answer");
                    base.checkOrderDone(orderInfo);
                } else {
                    callback.callbackResult(result);
                }
                return false;
            }
        };
        HTTPQueue.getInstance(HTTPQueue.HTTPQUEUE_PAY).addItem(item);
    }

    /** The billing server created the order: its channel pays for it now. */
    public void processWhenJfSuc(JSONObject data, OrderInfo orderInfo) {
        UniSdkUtils.i(TAG, "order created: " + orderInfo.getOrderId());
        SdkBase payer = base;
        SdkBase channel = base.getSdkInstMap().get(orderInfo.getOrderChannel());
        if (channel != null) {
            payer = channel;
        }
        payer.checkOrder(orderInfo);
    }
}
