/*
 * Encrypts report values: AES/ECB with the app key's first 16 bytes, as Base64. Decrypts the
 * downloaded config with the key given: AES from Base64 text, or RC4 from Base64 bytes.
 */
package com.netease.environment.security;

import com.netease.environment.config.AppConfig;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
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

    public static String decryptBase64(String ciphertext, String key) {
        byte[] plaintext = AesCipher.aesDecrypt(Base64Util.decodeBase64(ciphertext), key);
        try {
            return new String(plaintext, decodeString(0, 5, 3176));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] decryptBytes(byte[] ciphertext, String key) {
        return (ciphertext == null) ? null : Rc4Cipher.encrypt(ciphertext, key);
    }

    public static byte[] aesDecrypt(byte[] ciphertext, String key) {
        String transformation = decodeString(10, 13, 2842);
        String logTag = decodeString(13, 21, 6458);
        byte[] plaintext = null;

        if (ciphertext != null) {
            try {
                Cipher cipher = Cipher.getInstance(transformation);
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(decodeString(21, 26, 9049)), transformation));
                plaintext = cipher.doFinal(ciphertext);
            }
            catch (NoSuchAlgorithmException e) {
                DebugLog.logError(logTag, e.toString());
            }
            catch (NoSuchPaddingException e) {
                DebugLog.logError(logTag, e.toString());
            }
            catch (UnsupportedEncodingException e) {
                DebugLog.logError(logTag, e.toString());
            }
            catch (InvalidKeyException e) {
                DebugLog.logError(logTag, e.toString());
            }
            catch (IllegalBlockSizeException e) {
                DebugLog.logError(logTag, e.toString());
            }
            catch (BadPaddingException e) {
                DebugLog.logError(logTag, e.toString());
            }
        }
        return plaintext;
    }

    public static String decryptToString(byte[] ciphertext, String key) {
        byte[] plaintext = AesCipher.decryptBytes(Base64Util.decodeBase64(ciphertext), key);
        try {
            return new String(plaintext, decodeString(5, 10, 2397));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static short[] encodedChars = new short[] { 3133, 3132, 3118, 3141,
            3152, 2312, 2313, 2331, 2416, 2405, 2888, 2905, 2862, 6504,
            6521, 6414, 6511, 6478, 6483, 6486, 6473, 8972, 8973, 8991,
            9076, 9057};

    private static String decodeString(int start, int end, int xorKey) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedChars[start + i] ^ xorKey);
        }
        return new String(result);
    }
}
