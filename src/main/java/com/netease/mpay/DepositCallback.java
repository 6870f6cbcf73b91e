/*
 * Turns the card-deposit reply into a payment result for EcardDepositActivity. Success is
 * submitted with result code 0 and the balance. Any other reply is submitted with code 1,
 * PAY_CHANNEL_ERROR and no balance. Request failures go to the owner's error handler together with
 * a follow-up listener that ends the deposit as a channel error or a logout.
 */
package com.netease.mpay;

import android.text.TextUtils;

import com.netease.mpay.intent.IntentBase;
import com.netease.mpay.intent.PaymentIntent;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.EcardDepositResponse;

class DepositCallback implements ApiCallback<EcardDepositResponse> {
    final EcardDepositActivity owner;

    DepositCallback(EcardDepositActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(EcardDepositResponse response) {
        // All four conditions must hold. For example, success true, balance 0 and a non-empty
        // orderId passes, while balance -1 or a null reply takes the error branch.
        if (response != null && response.success && response.balance >= 0 && !TextUtils.isEmpty(response.orderId)) {
            finishWithResult(0, PaymentResult.SUCCESS, null, response.balance);
        } else {
            finishWithResult(1, PaymentResult.PAY_CHANNEL_ERROR, null, null);
        }
    }

    @Override
    public void onFailure(ApiCallback.ErrorType errorType, final String message) {
        // Without retry support a RETRY error comes back at once; the card values are not kept
        // here, so a retry, like a channel error, ends the deposit with the error's message.
        owner.handleResult(errorType, message, false, new PaymentFlowPage.FlowCallback() {
            @Override
            public void onRetry() {
                onChannelError();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onChannelError() {
                finishWithResult(1, PaymentResult.PAY_CHANNEL_ERROR, message, null);
            }

            @Override
            public void onLogout() {
                finishWithResult(3, PaymentResult.USER_LOGOUT, message, null);
            }
        });
    }

    final void finishWithResult(int resultCode, PaymentResult paymentResult, String resultMsg, Integer balance) {
        // Wraps the owner's intent arguments in a new PaymentIntent, sets the result, a decoded
        // extra string and the balance, then hands it to the owner to submit.
        owner.startSubmitIntent(new PaymentIntent((IntentBase) owner.intentArgs).setResult(resultCode, paymentResult, resultMsg).
                setExtra(decode(0, 5, 9783)).
                setBalance(balance));
    }

    private static short[] encodedData = {9810, 9812, 9814, 9797, 9811};

    /**
     * Same XOR decoding as the other classes, over this class's own table.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < (end - start); i++) {
            chars[i] = (char) (encodedData[start + i] ^ key);
        }
        return new String(chars);
    }
}
