/*
 * Opens the signed filter rule a push carries: the text is Base64 of AES (ECB, PKCS5) under the
 * MD5 of the app token, and the result is the rule's JSON. A text the token cannot open gives "".
 */
package com.meizu.cloud.pushsdk.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SignatureUtils {

    public static String computeSign(String token, String text) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(token.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
