/*
 * Decrypts a hex-encoded ciphertext with a symmetric cipher whose key algorithm and transformation
 * names are rebuilt at run time by decode from slices of ENCODED_KEYS. hexToBytes turns the input
 * text into the raw bytes that decrypt hands to the cipher.
 */
package com.netease.ntunisdk.ngplugin.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    /**
     * decode reads fixed index ranges of this array, so entries can't be shifted or removed
     * without updating every decode call.
     */
    private static short[] ENCODED_KEYS = {4376, 4380, 4362, 999, 995, 1013, 905, 997, 996, 997, 905, 1014, 1005, 997,
            1013, 915, 1014, 967, 962, 962, 975, 968, 961};

    // Rebuilds the string stored in ENCODED_KEYS[start, end) by XOR with the given key.
    private static String decode(int start, int end, int i) {
        char[] chars = new char[end - start];
        for (int idx = 0; idx < end - start; idx++) {
            chars[idx] = (char)(ENCODED_KEYS[start + idx] ^ i);
        }
        return new String(chars);
    }
   
    public static String decrypt(String encrypted, String secretKey) {
        try {
            byte[] hexDatas = hexToBytes(encrypted);
            // The secret key's bytes serve as both the key and the IV, so their length must also
            // suit the mode's IV size or init throws; any exception in this block makes decrypt
            // return null.
            IvParameterSpec zeroIv = new IvParameterSpec(secretKey.getBytes());
            SecretKeySpec keySpec = new SecretKeySpec(secretKey.getBytes(), decode(0, 3, 4441));
            Cipher cipher = Cipher.getInstance(decode(3, 23, 934));
            cipher.init(Cipher.DECRYPT_MODE, keySpec, zeroIv);
            byte[] decryptedBytes = cipher.doFinal(hexDatas);
            return new String(decryptedBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] hexToBytes(String hexText) {
        // Empty text gives null, an odd length silently drops the last digit, and a non-hex digit
        // throws NumberFormatException. Example: "1aFF" gives 1*16+10=26, then 15*16+15=255, which
        // the byte cast stores as -1.
        if (hexText.length() < 1)
            return null;
        byte[] result = new byte[hexText.length() / 2];
        for (int i = 0; i < hexText.length() / 2; i++) {
            int high = Integer.parseInt(hexText.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(hexText.substring(i * 2 + 1, i * 2 + 2), 16);
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }
}
