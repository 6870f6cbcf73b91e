/*
 * Looks up the order behind a scanned QR code.
 */
package com.netease.payconfirm.net.task;

import com.netease.payconfirm.net.request.RequestLoader;
import com.netease.payconfirm.net.request.ResponseCallback;
import com.netease.payconfirm.net.response.PendingInfo;
import com.netease.payconfirm.request.api.*;

public class QrCodeInfoRequest extends RequestLoader<PendingInfo> {
    @SuppressWarnings("unchecked")
    public QrCodeInfoRequest(QrCodeRequest request, ResponseCallback<PendingInfo> callback) {
        super(request, callback);
    }
}
