/*
 * Crypto of the com.sdk SDK: the device's RSA key pair (deviceId is its public key in Base64),
 * SHA-256 signatures of request queries, and AES/CBC decryption of an answer's data.
 */
package com.sdk.util2;

import android.util.Base64;

import com.sdk.keys.KeyPairHolder;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoManager {
    private static volatile CryptoManager instance;
    public final KeyPairHolder storage = new KeyPairHolder();
    public final String deviceId;

    private CryptoManager() {
        deviceId = storage.keyPair == null ? ""
                : Base64.encodeToString(storage.keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    public static CryptoManager getInstance() {
        if (instance == null) {
            synchronized (CryptoManager.class) {
                if (instance == null) {
                    instance = new CryptoManager();
                }
            }
        }
        return instance;
    }

    /** Hex SHA-256 of the text. */
    public String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Decrypts Base64 data whose key and IV are the 16-char key text. */
    public String decryptAes(String data, String key) {
        try {
            byte[] k = key.getBytes("UTF-8");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
