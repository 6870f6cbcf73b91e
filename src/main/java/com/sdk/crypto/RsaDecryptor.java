/*
 * RSA decryption of a Base64 text with a Base64 public key (the server signs its answer's key with
 * its private key); null when it cannot be read.
 */
package com.sdk.crypto;

import android.util.Base64;

import javax.crypto.Cipher;

public class RsaDecryptor {
    /** Size of the keys in bits. */
    public static int keySize = 1024;

    public static String decrypt(String data, String publicKey) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KeyParser.parsePublicKey(publicKey));
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
