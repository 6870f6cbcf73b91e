/*
 * Pays an order that a scanned QR code named: it opens the SDK's checkout for that order as the
 * user of the stored account record, the same screen MpayApi.pay opens, and the checkout answers
 * the given PaymentCallback.
 */
package com.netease.mpay.codescanner;

import android.app.Activity;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.MpayConfig;
import com.netease.mpay.PaymentCallback;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.intent.CallbackPayIntent;
import com.netease.mpay.intent.IntentArgs;

public class QrCodeScanner {
    private final Activity activity;
    private final MpayConfig config;
    private final String gameId;

    /**
     * source names the scan page that started the payment; the checkout does not need it.
     */
    public QrCodeScanner(Activity activity, MpayConfig config, String gameId, String source) {
        this.activity = activity;
        this.config = config;
        this.gameId = gameId;
    }

    /**
     * Opens the checkout for orderId as record's user. The device ticket that the scan was
     * authorised with is already stored with the account, so the checkout reads it from there;
     * payChannelId, when given, is the only channel the checkout offers.
     */
    public void pay(String orderId, String ticket, Record record, String payChannelId, PaymentCallback callback) {
        ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.PAYMENT,
                new CallbackPayIntent(new IntentArgs.Params(gameId, record.code, config), orderId, payChannelId,
                        payChannelId != null, callback),
                null, null);
    }
}
