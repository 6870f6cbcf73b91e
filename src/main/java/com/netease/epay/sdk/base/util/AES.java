/*
 * Encrypts and decrypts data with a symmetric cipher and a fixed 16-byte IV, and rebuilds its
 * charset and cipher names at run time from an XOR-masked table. The string overloads of encode
 * turn text or a string key into bytes and funnel into encode(byte[], byte[]). decode hands its
 * work to decode2Bytes and then builds a String from the bytes. Both string-level methods report
 * their inputs, a method tag and the result to CryptoProxy once the work is done. Failures are
 * printed rather than thrown, so callers see a null or empty result instead.
 */
package com.netease.epay.sdk.base.util;

import com.netease.epay.sdk.base.crypto.CryptoMethod;
import com.netease.epay.sdk.base.crypto.CryptoProxy;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * aes encode/ decode
 */

public class AES {
  /**
   * encode and decode2Bytes both use this same IV, so bytes made by encode can be turned back by
   * decode2Bytes with the same key.
   */
  private static final byte[] zeroIv = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

  /**
   * encode
   *
   * @param plainText
   *            明文数据
   * @param secKey
   *            密码key
   * @return result
   */
  public static byte[] encode(String plainText, String secKey) {
    // Stays null if the charset lookup fails, and that null is what gets returned and reported.
    byte[] res = null;
    try {
      // Only UnsupportedEncodingException is caught here, so a null plainText throws out of the
      // method before CryptoProxy is called.
      byte[] encrypted = encode(plainText.getBytes(unmask(28, 33, 7574)), secKey);
      //encoded to res
      res = encrypted;
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    // Runs whether or not the encryption succeeded, so the proxy can receive a null result.
    CryptoProxy.getProxy().verifyCryptoMethod(plainText, secKey, CryptoMethod.CRYPTO_ENCODE_METHOD, res);
    return res;
  }

  /**
   * external method use String{secKey} as encode key
   *
   * @param data
   *            明文数据
   * @param secKey
   *            密码key
   * @return result
   */
  public static byte[] encode(byte[] data, String secKey) {
    // With no key the input bytes come back unchanged, not encrypted.
    if (secKey == null) {
      return data;
    }
    // getBytes() with no argument uses the platform default charset, which can differ from the
    // charset encode(String, String) uses for the text.
    return encode(data, secKey.getBytes());
  }

  /**
   * encode
   *
   * @param data
   *            明文数据
   * @param secKey
   *            密码key
   * @return result
   */
  public static byte[] encode(byte[] data, byte[] secKey) {
    try {
      // The key bytes must have a length the cipher accepts, or init throws InvalidKeyException
      // and the method returns null. An empty array makes SecretKeySpec throw
      // IllegalArgumentException, which is not caught.
      SecretKeySpec skeySpec = new SecretKeySpec(secKey, unmask(33, 36, 15344));
      Cipher cipher = Cipher.getInstance(unmask(36, 56, 15834));
      cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(zeroIv));
      byte[] encrypted = cipher.doFinal(data);
      //encoded to res
      return encrypted;
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (NoSuchPaddingException e) {
      e.printStackTrace();
    } catch (InvalidKeyException e) {
      e.printStackTrace();
    } catch (IllegalBlockSizeException e) {
      e.printStackTrace();
    } catch (BadPaddingException e) {
      e.printStackTrace();
    } catch (InvalidAlgorithmParameterException e) {
      e.printStackTrace();
    }
    // Reached only after one of the caught exceptions, so null means the encryption failed.
    return null;
  }

  /**
   * decode
   *
   * @param encrypted
   *            密文数据
   * @param secKey
   *            密码key
   * @return decrypt result
   */
  public static String decode(byte[] encrypted, String secKey) {
    // Starts empty, so any caught failure yields "" rather than null.
    String res = "";
    try {
      // When decode2Bytes returns null, the String constructor throws NullPointerException, and
      // the catch below turns that into the empty result.
      res = new String(decode2Bytes(encrypted, secKey), unmask(0, 5, -27973));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    } catch (NullPointerException e) {
      e.printStackTrace();
    }
    CryptoProxy.getProxy().verifyCryptoMethod(encrypted, secKey, CryptoMethod.CRYPTO_DECODE_METHOD, res);
    return res;
  }

  /**
   * decode
   *
   * @param encrypted
   *            密文数据
   * @param secKey
   *            密码key
   * @return decrypt result
   */
  public static byte[] decode2Bytes(byte[] encrypted, String secKey){
    try {

      // A null secKey throws NullPointerException here. decode2Bytes does not catch it, but decode
      // does.
      byte[] enCodeFormat = secKey.getBytes();
      SecretKeySpec seckey = new SecretKeySpec(enCodeFormat, unmask(5, 8, 7022));
      Cipher cipher = Cipher.getInstance(unmask(8, 28, 37));
      cipher.init(Cipher.DECRYPT_MODE, seckey, new IvParameterSpec(zeroIv));
      byte[] result = cipher.doFinal(encrypted);

      return result;

    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (BadPaddingException e) {
      e.printStackTrace();
    } catch (IllegalBlockSizeException e) {
      e.printStackTrace();
    } catch (InvalidKeyException e) {
      e.printStackTrace();
    } catch (NoSuchPaddingException e) {
      e.printStackTrace();
    } catch (InvalidAlgorithmParameterException e) {
      e.printStackTrace();
    }
    // Reached only after a caught exception, for example a wrong key or corrupted ciphertext
    // failing on padding.
    return null;
  }

  /**
   * Shared by every unmask call in this class. Each call reads its own [start, end) slice with its
   * own key.
   */
  private static short[] encodedStrings = { -27954, -27953, -27939, -28010, -28029, 6959, 6955, 6973, 100, 96, 118, 10, 102, 103, 102, 10, 117, 110, 102, 118, 18, 117, 68, 65, 65, 76, 75, 66, 7651, 7650, 7664, 7611, 7598, 15281, 15285, 15267, 15771, 15775, 15753, 15861, 15769, 15768, 15769, 15861, 15754, 15761, 15769, 15753, 15853, 15754, 15803, 15806, 15806, 15795, 15796, 15805, };

  // XORs the table entries in [start, end) with key to rebuild a masked string
  private static String unmask(int start, int end, int key) {
    // end must not be less than start and must not pass the table length, or this throws. For
    // example, unmask(5, 8, k) yields 3 characters from entries 5, 6 and 7.
    char[] cs = new char[end - start];
    for (int i = 0; i < end - start; i++) {
      int c = encodedStrings[start + i];
      cs[i] = (char) (c ^ key);
    }
    return new String(cs);
  }
}
