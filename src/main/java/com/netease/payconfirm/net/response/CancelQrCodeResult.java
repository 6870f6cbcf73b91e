/*
 * Answer to cancelling a QR code payment: the server's code.
 */
package com.netease.payconfirm.net.response;

public class CancelQrCodeResult {
    public int code;
}
