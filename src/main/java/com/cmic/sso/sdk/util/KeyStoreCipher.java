/*
 * Wraps a random 16-byte symmetric key with an asymmetric key pair held in the platform key store,
 * and keeps the wrapped key Base64-encoded in preferences through SpHelper. The unwrapped key is
 * then used with SymmetricCipher to encrypt or decrypt strings. The key pair must exist before
 * first use, because loadSecretKey only checks for it; ensureKeyPair(context, true) has to run
 * earlier, or encryption gives null. Algorithm, provider, alias and preference names all come from
 * decode at run time.
 */
package com.cmic.sso.sdk.util;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

/**
 * @Description: 使用系统密钥库中的非对称密钥加解密对称密钥
 *
 */
public class KeyStoreCipher {

    /**
     * Returns true when a certificate already exists under the decoded alias. A key store that
     * cannot be opened or read counts as having no key, and only then, if generate is set, is
     * generateKeyPair tried.
     */
    public static boolean ensureKeyPair(Context context, boolean generate) {
        try {
            KeyStore keyStore = KeyStore.getInstance(decode(120, 135, 5484));
            keyStore.load(null);
            if (keyStore.getCertificate(decode(135, 143, 7538)) != null) {//获取证书
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (generate) {
            return generateKeyPair(context);
        }
        return false;
    }

    /**
     * Synchronized because the first call creates and stores a new random key. Two threads racing
     * here could each store a different key, and data encrypted under the overwritten key could
     * not be decrypted.
     */
    private static synchronized byte[] loadSecretKey(Context context) {
        try {
            byte[] secretKey = null;
            KeyStore keyStore = KeyStore.getInstance(decode(150, 165, 8125));
            keyStore.load(null);
            if (TextUtils.isEmpty(loadEncryptedKey())) {
                // Passing false means this path never creates the key pair. Without a key pair
                // there is nothing to wrap the new key with, so null is returned.
                if (!ensureKeyPair(context, false)) {
                    return null;
                }
  
                secretKey = randomKey();
                PublicKey publicKey = keyStore.getCertificate(decode(165, 173, 9016)).getPublicKey();
                Cipher cipher = Cipher.getInstance(decode(173, 193, 766));
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                // Only the wrapped form is stored. The plain key goes back to the caller and
                // exists only in memory.
                storeEncryptedKey(Base64.encodeToString(cipher.doFinal(secretKey), Base64.DEFAULT));
            } else {
                // Reads the stored value again and unwraps it with the private key; a missing
                // private key gives null.
                String encryptedKey = loadEncryptedKey();
                if (!TextUtils.isEmpty(encryptedKey)) {
                    byte[] datas = Base64.decode(encryptedKey, Base64.DEFAULT);
                    PrivateKey privateKey = (PrivateKey) keyStore.getKey(decode(193, 201, 7617), null);//获取私钥
                    if (privateKey == null) {
                        return null;
                    }
                    Cipher cipher = Cipher.getInstance(decode(201, 221, 256));// 解密
                    cipher.init(Cipher.DECRYPT_MODE, privateKey);
                    secretKey = cipher.doFinal(datas);
  
                }
            }
            return secretKey;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean generateKeyPair(Context context) {
        String aliase = decode(71, 79, 5744);
        // From API 23 the pair is described with KeyGenParameterSpec: encrypt and decrypt
        // purposes, two digests, one padding and 2048 bits. API 18 to 22 uses KeyPairGeneratorSpec
        // with a certificate subject, serial number 10 and a validity of 30 years from now. Older
        // versions get false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                KeyPairGenerator kpg = KeyPairGenerator.getInstance(decode(7, 10, 5247), decode(10, 25, 9248));
                kpg.initialize(new KeyGenParameterSpec.Builder(decode(25, 33, 7681),
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setDigests(decode(33, 40, 8497), decode(40, 47, 9539))
                        .setEncryptionPaddings(decode(47, 59, 163))
                        .setKeySize(2048)
                        .build());
                Thread.sleep(1000L);
                kpg.generateKeyPair();
                return true;
            } catch (Exception e) {
                String message = e.getMessage();
                // Failure is reported only through Logger, so it stays silent unless debug
                // logging is on, and the method falls through to return false.
                Logger.logError(decode(59, 71, 3996), message);
            }
        } else {
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            end.add(Calendar.YEAR, 30);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                try {
                    KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                            .setAlias(aliase)
                            .setSubject(new X500Principal(decode(79, 90, 6507)))
                            .setSerialNumber(BigInteger.TEN)
                            .setStartDate(start.getTime())
                            .setEndDate(end.getTime())
                            .build();
                    KeyPairGenerator gen = KeyPairGenerator.getInstance(decode(90, 93, 6450), decode(93, 108, 5206));
                    gen.initialize(spec);
                    Thread.sleep(1000L);
                    gen.generateKeyPair();
                    return true;
                } catch (Exception e) {
                    String message = e.getMessage();
                    Logger.logError(decode(108, 120, 8193), message);
                }
            }
        }
  
        return false;
    }

    /**
     * Null or empty input, or a key that cannot be loaded, gives null. Otherwise the result is
     * whatever SymmetricCipher.decrypt returns, which is also null on failure.
     */
    static String decryptWithKeyStore(Context context, String cipherText) {
        String receiveData = null;
  
        if (!TextUtils.isEmpty(cipherText)) {
            byte[] secretKey = loadSecretKey(context);
            if (secretKey != null) {
                receiveData = SymmetricCipher.decrypt(secretKey, cipherText);
            }
        }
        return receiveData;
    }

    private static String loadEncryptedKey() {
        return SpHelper.getString(decode(143, 150, 8345), "");
    }

    /**
     * Same 16-byte SecureRandom key as SymmetricCipher.randomKey, made here for wrapping.
     */
    private static byte[] randomKey() {
        byte[] rawKey;
        rawKey = new byte[16];
        new SecureRandom().nextBytes(rawKey);
        return rawKey;
    }

    /**
     * Unlike decryptWithKeyStore there is no empty check here, so an empty string is still passed
     * to SymmetricCipher.encrypt. Null comes back when the key is unavailable.
     */
    static String encryptWithKeyStore(Context context, String plainText) {
        String encryptedData = null;
        byte[] secretKey = loadSecretKey(context);
        if (secretKey != null) {
            encryptedData = SymmetricCipher.encrypt(secretKey, plainText);
        }
        return encryptedData;
    }

    private static void storeEncryptedKey(String encryptedKey) {
        SpHelper.putString(decode(0, 7, 1266), encryptedKey);
    }

    private static short[] encoded = {1203, 1207, 1185, 1197, 1209, 1207, 1195, 5165, 5164, 5182, 9313, 9294, 9284, 9298, 9295, 9289, 9284, 9323, 9285, 9305, 9331, 9300, 9295, 9298, 9285, 7746, 7756, 7746, 7746, 7774, 7762, 7749, 7754, 8546, 8569, 8560, 8476, 8451, 8452, 8455, 9488, 9483, 9474, 9582, 9590, 9586, 9585, 243, 232, 224, 240, 146, 243, 194, 199, 199, 202, 205, 196, 4055, 4089, 4069, 4079, 4072, 4083, 4078, 4089, 4041, 4072, 4085, 4080, 5683, 5693, 5683, 5683, 5679, 5667, 5684, 5691, 6440, 6437, 6486, 6440, 6438, 6440, 6440, 6452, 6456, 6447, 6432, 6496, 6497, 6515, 5143, 5176, 5170, 5156, 5177, 5183, 5170, 5149, 5171, 5167, 5125, 5154, 5177, 5156, 5171, 8266, 8292, 8312, 8306, 8309, 8302, 8307, 8292, 8276, 8309, 8296, 8301, 5421, 5378, 5384, 5406, 5379, 5381, 5384, 5415, 5385, 5397, 5439, 5400, 5379, 5406, 5385, 7473, 7487, 7473, 7473, 7469, 7457, 7478, 7481, 8408, 8412, 8394, 8390, 8402, 8412, 8384, 8188, 8147, 8153, 8143, 8146, 8148, 8153, 8182, 8152, 8132, 8174, 8137, 8146, 8143, 8152, 9083, 9077, 9083, 9083, 9063, 9067, 9084, 9075, 684, 685, 703, 721, 699, 701, 700, 721, 686, 693, 701, 685, 719, 686, 671, 666, 666, 663, 656, 665, 7554, 7564, 7554, 7554, 7582, 7570, 7557, 7562, 338, 339, 321, 303, 325, 323, 322, 303, 336, 331, 323, 339, 305, 336, 353, 356, 356, 361, 366, 359};
    /**
     * Builds the char range start to end of encoded by XOR with index; every name in this class is
     * made this way.
     */
    private static String decode(int start, int end, int index)
    {
        final char[] data = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            data[i] = (char)(KeyStoreCipher.encoded[start + i] ^ index);
        }
        return new String(data);
    }

}
