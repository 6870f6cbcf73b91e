/*
 * Signing and encryption helpers of the UniSDK HTTP layer: the sign source of a request
 * (method, path with query, body), its HMAC-SHA256 signature, and RSA encryption of a body with a
 * public key given as Base64 X.509 text.
 */
package com.netease.ntunisdk.base.utils;

import android.util.Base64;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

    /** The text a request signature covers: upper-case method, the URL's path and query, the body. */
    public static String getSignSrc(String method, String url, String body) {
        String pathAndQuery = url;
        try {
            URL u = new URL(url);
            pathAndQuery = u.getPath() + (u.getQuery() == null ? "" : "?" + u.getQuery());
        } catch (Exception e) {
            // not an absolute URL: sign it as given
        }
        return (method == null ? "" : method.toUpperCase(Locale.US)) + pathAndQuery + (body == null ? "" : body);
    }

    /** HMAC-SHA256 of src under key, as lower-case hex; "" when key is empty. */
    public static String hmacSHA256Signature(String key, String src) {
        if (key == null || key.isEmpty()) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return toHexString(mac.doFinal(src.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /** Encrypts data with the Base64 X.509 RSA public key, in key-sized blocks; Base64 result. */
    public static String rsaEncrypt(byte[] data, String publicKey) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        int block = cipher.getOutputSize(1) - 11;
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }
}
