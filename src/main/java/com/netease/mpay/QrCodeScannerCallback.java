/*
 * The game's callback for the QR code scanner: the result code the scan ended with (999 when the
 * screen closed without one).
 */
package com.netease.mpay;

public interface QrCodeScannerCallback {
    void onFinish(int code);
}
