/*
 * Cancels a QR code or PC order payment on the server.
 */
package com.netease.payconfirm.net.task;

import com.netease.payconfirm.net.request.RequestLoader;
import com.netease.payconfirm.net.request.ResponseCallback;
import com.netease.payconfirm.net.response.CancelQrCodeResult;
import com.netease.payconfirm.request.api.*;

public class CancelQrCodeRequest extends RequestLoader<CancelQrCodeResult> {
    @SuppressWarnings("unchecked")
    public CancelQrCodeRequest(String orderId, ResponseCallback<CancelQrCodeResult> callback) {
        super(new SingleValueRequest(orderId), callback);
    }
}
