/*
 * Encrypts and decrypts strings with a symmetric key supplied by the caller, and moves ciphertext
 * as Base64 text. randomKey makes a 16-byte key for it. The algorithm, transformation and charset
 * names are built at run time by decode from the encoded table, and any failure gives null instead
 * of throwing.
 */
package com.cmic.sso.sdk.util;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * @Description: 对称加解密工具
 */
public class SymmetricCipher {

  public static String encrypt(byte[] encryptKey, String msg) {
    try {
      SecretKeySpec sKeySpec = new SecretKeySpec(encryptKey, decode(0, 3, 9722));
      Cipher cipher = Cipher.getInstance(decode(3, 23, 7824));
      // The IV is a new zero-filled array one cipher block long. decrypt builds the same IV, which
      // is what lets the two methods work as a pair.
      cipher.init(Cipher.ENCRYPT_MODE, sKeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
      return Base64.encodeToString(cipher.doFinal(msg.getBytes(decode(23, 28, 9469))), Base64.DEFAULT);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public static String decrypt(byte[] encryptKey, String encryptStr) {
    try {
      byte[] data = Base64.decode(encryptStr, Base64.DEFAULT);
      SecretKeySpec sKeySpec = new SecretKeySpec(encryptKey, decode(28, 31, 3076));
      Cipher cipher = Cipher.getInstance(decode(31, 51, 3965));
      cipher.init(Cipher.DECRYPT_MODE, sKeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
      byte[] original = cipher.doFinal(data);
      return new String(original, decode(51, 56, 5174));
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public static byte[] randomKey() {
    byte[] rawKey;
    rawKey = new byte[16];
    new SecureRandom().nextBytes(rawKey);
    return rawKey;
  }

    private static short[] encoded = {9659, 9663, 9641, 7889, 7893, 7875, 7871, 7891, 7890, 7891, 7871, 7872, 7899, 7891, 7875, 7845, 7872, 7921, 7924, 7924, 7929, 7934, 7927, 9352, 9353, 9371, 9424, 9413, 3141, 3137, 3159, 3900, 3896, 3886, 3922, 3902, 3903, 3902, 3922, 3885, 3894, 3902, 3886, 3912, 3885, 3868, 3865, 3865, 3860, 3859, 3866, 5187, 5186, 5200, 5147, 5134};
    /**
     * Each output char is one encoded entry XORed with index, so the result has end - start
     * characters; for example, the range 3 to 23 gives 20 characters.
     */
    private static String decode(int start, int end, int index)
    {
        final char[] data = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            data[i] = (char)(SymmetricCipher.encoded[start + i] ^ index);
        }
        return new String(data);
    }
}
