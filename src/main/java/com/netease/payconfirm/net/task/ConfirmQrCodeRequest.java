/*
 * Confirms a QR code or PC order payment on the server.
 */
package com.netease.payconfirm.net.task;

import com.netease.payconfirm.net.request.RequestLoader;
import com.netease.payconfirm.net.request.ResponseCallback;
import com.netease.payconfirm.net.response.ConfirmQrCodeResult;
import com.netease.payconfirm.request.api.*;

public class ConfirmQrCodeRequest extends RequestLoader<ConfirmQrCodeResult> {
    @SuppressWarnings("unchecked")
    public ConfirmQrCodeRequest(String orderId, String password, String token, ResponseCallback<ConfirmQrCodeResult> callback) {
        super(new ExtraFieldRequest(orderId, password, token), callback);
    }
}
