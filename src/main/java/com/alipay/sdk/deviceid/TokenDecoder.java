/*
 * Reads a token that the persistent store holds in plain form (the Base64 of the token's text,
 * no wraps); a value in another form answers null and IdentityManager tries TokenCodec next.
 */
package com.alipay.sdk.deviceid;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class TokenDecoder {
    public String decode(String stored) {
        try {
            return new String(Base64.decode(stored, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (Throwable th) {
            return null;
        }
    }
}
