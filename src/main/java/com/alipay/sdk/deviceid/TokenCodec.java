/*
 * The form IdentityManager keeps the identity token in, in its persistent store: the token's
 * text enciphered by HexCipher (hex). encodeBytes takes the token's raw bytes (the token is their
 * Base64 text, no wraps). A failure answers null.
 */
package com.alipay.sdk.deviceid;

import android.util.Base64;

import com.alipay.sdk.m.crypto.HexCipher;

public class TokenCodec {
    public String encodeToken(String token) {
        try {
            return HexCipher.encrypt(token);
        } catch (Throwable th) {
            return null;
        }
    }

    public String encodeBytes(byte[] payload) {
        return encodeToken(Base64.encodeToString(payload, Base64.NO_WRAP));
    }

    public String decodeToken(String stored) {
        try {
            return HexCipher.decrypt(stored);
        } catch (Throwable th) {
            return null;
        }
    }
}
