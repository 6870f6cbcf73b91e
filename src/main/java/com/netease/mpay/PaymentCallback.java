/*
 * The game's callback for a payment: the result code (0 success, 2 failure, 3 logout, 4 cancel)
 * and the payment's result.
 */
package com.netease.mpay;

public interface PaymentCallback {
    void onFinish(int code, PaymentResult result);
}
