/*
 * Wraps DESede in CBC mode with PKCS5 padding, for byte arrays and for strings, where the string
 * variants pass ciphertext through TextCodec. The key is the raw bytes of the key string in the
 * platform default charset. The IV comes from IvGenerator, built from the cipher and the iv
 * string. The key-algorithm name is unmasked from the xorKeys table by decode.
 */
package com.alipay.sdk.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TripleDesCipher {

    /**
     * Two six-entry slices, one unmasked with its own mask value by decrypt and the other by
     * encrypt.
     */
    private static short[] xorKeys = {5082, 5083, 5069, 5115, 5114, 5115, 1337, 1336, 1326, 1304, 1305, 1304};

    public static String cipherTransformation = "DESede/CBC/PKCS5Padding";

    /**
     * Returns the plaintext, or null on any failure, such as a rejected key or IV or padding that
     * does not verify.
     */
    public static byte[] decrypt(String key, byte[] data, String iv) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), decode(0, 6, 5022));
            Cipher cipher = Cipher.getInstance(cipherTransformation);
            // Encryption and decryption must derive the same IV from the same iv string for a
            // round trip to succeed.
            IvParameterSpec ivSpec = new IvParameterSpec(IvGenerator.create(cipher, iv));
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] encrypt(String key, byte[] data, String iv) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), decode(6, 12, 1405));
            Cipher cipher = Cipher.getInstance(cipherTransformation);
            IvParameterSpec ivSpec = new IvParameterSpec(IvGenerator.create(cipher, iv));
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decryptToString(String key, String encryptedBase64, String iv) {
        try {
            // If decrypt returns null, new String throws NullPointerException, which is caught, so
            // this method also returns null.
            byte[] encryptedBytes = TextCodec.decode(encryptedBase64);
            byte[] decryptedBytes = decrypt(key, encryptedBytes, iv);
            return new String(decryptedBytes);
        } catch (Exception e) {
            return null;
        }
    }

    public static String encryptToString(String key, String plainText, String iv) {
        try {
            // getBytes here and new String in decryptToString both use the platform default
            // charset, so round trips hold only when both sides share it.
            byte[] encryptedBytes = encrypt(key, plainText.getBytes(), iv);
            return TextCodec.encode(encryptedBytes);
        } catch (Exception e) {
            return null;
        }
    }

    // Decodes an XOR-masked string from the key table.
    private static String decode(int start, int end, int keyIndex) {
        // Produces end - start characters, each a table entry XORed with one mask; the range must
        // lie within the 12-entry table.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (keyIndex ^ xorKeys[start + i]);
        }
        return new String(chars);
    }
}
