/*
 * Answer to a QR code lookup: code 0 with the order (qrCodeInfo) when the code is a pending
 * payment, the server's message otherwise.
 */
package com.netease.payconfirm.net.response;

import com.netease.payconfirm.PayQrCodeInfo;

public class PendingInfo {
    public int code;
    public String message;
    public PayQrCodeInfo qrCodeInfo;
}
