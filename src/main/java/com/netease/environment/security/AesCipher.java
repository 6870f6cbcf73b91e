/*
 * Encrypts report values: AES/ECB with the app key's first 16 bytes, as Base64.
 */
package com.netease.environment.security;

import com.netease.environment.config.AppConfig;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public static String encrypt(String text) {
        try {
            byte[] key = new byte[16];
            byte[] source = String.valueOf(AppConfig.getAppKey()).getBytes("UTF-8");
            System.arraycopy(source, 0, key, 0, Math.min(16, source.length));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64Util.encodeBase64(cipher.doFinal(String.valueOf(text).getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }
}
