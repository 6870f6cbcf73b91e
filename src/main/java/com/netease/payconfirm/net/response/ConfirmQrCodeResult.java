/*
 * Answer to confirming a QR code payment: the server's code.
 */
package com.netease.payconfirm.net.response;

public class ConfirmQrCodeResult {
    public int code;
}
