/*
 * Answer of ConfirmApi.getQrCodeInfo: the order behind the code, or the error code and message.
 */
package com.netease.payconfirm;

public interface ConfirmApiCallback {
    void onSuccess(PayQrCodeInfo info);

    void onFailed(int code, String msg);
}
