/*
 * Crypto of the com.sdk SDK: the server's public key that SDKManager.init was given (deviceId,
 * Base64: it seals a request's key and opens an answer's), SHA-256 signatures of request queries,
 * and AES/CBC decryption of an answer's data.
 */
package com.sdk.util2;

import android.util.Base64;

import com.sdk.constants.AppConstants;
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
        deviceId = AppConstants.publicKey;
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

    /** Decrypts Base64 data with the 16-char key text, which is its key and IV alike. */
    public String decryptAes(String key, String data) {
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
