package com.netease.epay.brick.shareid.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil {
  /**
   * Indices 0–2 and 3–22 feed encryptRsa, and 23–25 and 26–45 feed encryptAes, each range with its
   * own XOR key.
   */
  private static short[] encoded = {196, 197, 215, 228, 229, 247, 153, 243, 245, 244,
                                    153, 230, 253, 245, 229, 135, 230, 215, 210, 210, 223, 216, 209, 9174, 9170, 9156, 3531, 3535, 3545,
                                    3493, 3529, 3528, 3529, 3493, 3546, 3521, 3529, 3545, 3517, 3546, 3563, 3566, 3566, 3555, 3556, 3565};
  private static final byte[] ZERO_IV = new byte[16];

  public static byte[] encryptAes(byte[] data, byte[] passphrase) {
    try {
      // The passphrase bytes are used directly as key material. If their length does not suit the
      // algorithm, init throws InvalidKeyException, and the method returns null.
      SecretKeySpec key = new SecretKeySpec(passphrase, decode(23, 26, 9111));
      Cipher aesCipher = Cipher.getInstance(decode(26, 46, 3466));
      aesCipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ZERO_IV));
      // Only the listed checked exceptions are caught; each is printed and the method returns
      // null.
      return aesCipher.doFinal(data);
    } catch (NoSuchAlgorithmException e) {
      handleException(e);
    } catch (NoSuchPaddingException e) {
      handleException(e);
    } catch (InvalidKeyException e) {
      handleException(e);
    } catch (IllegalBlockSizeException e) {
      handleException(e);
    } catch (BadPaddingException e) {
      handleException(e);
    } catch (InvalidAlgorithmParameterException e) {
      handleException(e);
    }
    return null;
  }

  public static String encryptRsa(String publicKey, byte[] data) {
    try {
      // The key text must be Base64 of an X.509 SubjectPublicKeyInfo encoding. Any exception here
      // or during encryption returns an empty string, where encryptAes returns null.
      byte[] bytes = Base64Codec.decodeBase64(publicKey);
      KeyFactory keyFactory = KeyFactory.getInstance(decode(0, 3, 150));
      X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(bytes);
      RSAPublicKey key = (RSAPublicKey) keyFactory.generatePublic(x509KeySpec);
      Cipher instance = Cipher.getInstance(decode(3, 23, 182));
      instance.init(Cipher.ENCRYPT_MODE, key);
      byte[] doFinal = instance.doFinal(data);
      return Base64Codec.encodeBase64(doFinal);
    } catch (Exception ex) {
      handleException(ex);
    }
    return "";
  }

  private static String decode(final int start, final int end, final int key) {
    char[] result = new char[end - start];
    for (int i = 0; i < end - start; i++) {
      char c = (char) (encoded[start + i] ^ key);
      result[i] = c;
    }
    return new String(result);
  }

  protected static void handleException(final Exception e) {
    e.printStackTrace();
  }
}
