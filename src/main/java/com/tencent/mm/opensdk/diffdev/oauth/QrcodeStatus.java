/*
 * Status codes that the QR-code login poll answers with while it goes on: 408 while nobody has
 * scanned the code yet, 404 once it was scanned, 405 once the user confirmed the login (the
 * answer then carries the auth code).
 */
package com.tencent.mm.opensdk.diffdev.oauth;

enum QrcodeStatus {
    PENDING(408),
    SCANNED(404),
    CONFIRMED(405);

    private final int code;

    QrcodeStatus(int code) {
        this.code = code;
    }

    int getCode() {
        return code;
    }
}
