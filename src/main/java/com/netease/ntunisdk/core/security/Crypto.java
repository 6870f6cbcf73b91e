/*
 * Runs a javax.crypto symmetric cipher with keys given as hex strings. getKey unhexlifies the key
 * and scrambles its bytes. encrypt and decrypt then call the cipher with no IV when encrypting and
 * a zero IV when decrypting. encrypt2 and decrypt2 instead use an IV that generateSeed builds once
 * and keeps in a static field. Algorithm and transformation names are decoded from the masked
 * table by getG, and any cipher failure is logged and returned as null.
 */
package com.netease.ntunisdk.core.security;

import com.netease.ntunisdk.core.logs.LoggingCore;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

    /**
     * Cached result of generateSeed; it stays null until the first encrypt2 or decrypt2 call,
     * after which both directions reuse the same bytes for the rest of the process.
     */
    private static volatile byte[] _seed = null;

    private static short[] GensG = {1572, 1589, 1587, 1585, 1647, 1637, 1589, 1644, 1590, 4158, 4129, 6881, 6882, 6890,
            6881, 7893, 7892, 7903, 7892, 3177, 3181, 6657, 6748, 6682, 6749, 9602, 9692, 9695, 9608, 9601, 9676, 9683,
            9695, 9677, 9623, 8798, 8769, 8781, 8799, 9476, 9583, 9579, 9597, 6395, 6399, 6377, 6293, 6393, 6392, 6393,
            6293, 6378, 6385, 6393, 6377, 6287, 6378, 6363, 6366, 6366, 6355, 6356, 6365, 9331, 9335, 9313, 2019, 2023,
            2033, 1933, 2017, 2016, 2017, 1933, 2034, 2025, 2017, 2033, 1943, 2034, 1987, 1990, 1990, 1995, 1996, 1989};

    // Decodes the XOR-masked string stored in GensG[k, x) with mask v
    private static String getG(int k, int x, int v)
    {
        char[] c = new char[x - k];
        int t = 0;
        for (int i = 0; i < x - k; i++) {
            // Because i never reaches x - k and every caller passes a non-negative k, i % x equals
            // i, so this reads GensG[k + i].
            t = GensG[k + i%x];
            t ^= v;
            c[i] = (char)t;
        }
        return  new String(c);
    }

    private static byte[] generateSeed() {
        if (null != _seed) {
            return _seed;
        }
        StringBuffer uuu = new StringBuffer(getG(0, 9, 1620));
        int iT = uuu.indexOf(getG(9, 11, 4183));
        if (iT > 0) {
            uuu.append(getG(11, 15, 6867));
        } else {
            uuu.append(getG(15, 19, 7910));
        }
        String zk = getG(19, 21, 3097);
        iT = uuu.indexOf(zk);
        if (iT > 0){
            uuu.append(zk);
        } else {
            uuu.append(getG(21, 25, 6765));
        }
        if (uuu.length() > 0x000f) {
            uuu.append(getG(25, 35, 9658));
        } else {
            uuu.append(getG(35, 39, 8744));
        }

        // The random number is appended after all decoded pieces, and the seed is the text left at
        // index 1 after the split below, which needs the separator to occur at least once.
        uuu.append(new SecureRandom().nextLong());
        _seed = uuu.toString().split(getG(39, 40, 9535))[1].getBytes();
        return  _seed;
    }

    private static byte[] aesEncrypt(byte[] key, byte[] input, byte[] seed) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key, getG(40, 43, 9518));
            Cipher cipher = Cipher.getInstance(getG(43, 63, 6330));

            // With no seed the cipher is initialised from the key alone; aesDecrypt handles the
            // same case by supplying sixteen zero bytes as the IV.
            if (seed == null) {
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(seed));
            }
            return cipher.doFinal(input);
        } catch (Exception e) {
            LoggingCore.logStacktrace(e);
        }
        return null;
    }

    private static byte[] aesDecrypt(byte[] key, byte[] input, byte[] seed, String getInstanceEx) {
        // A null or empty key or input returns null before any cipher work.
        if ((key == null || key.length == 0) || (input == null || input.length == 0)) return null;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key, getG(63, 66, 9266));
            Cipher cipher = Cipher.getInstance(getInstanceEx);
            if (seed == null) {
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}));
            } else {
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(seed));
            }
            return cipher.doFinal(input);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |
                IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException |
                IllegalArgumentException e) {
            LoggingCore.logStacktrace(e);
        } catch (Exception e) {
            LoggingCore.logStacktrace(e);
        }
        return null;
    }

    private static byte[] aesDecryptDefualt(byte[] key, byte[] input, byte[] pwd) {
        return aesDecrypt(key, input, pwd, getG(66, 86, 1954));
    }

    public static byte[] decrypt(byte[] input, String key) {
        return aesDecryptDefualt(getKey(key), input, null);
    }

    /**
     * Pairs with encrypt2, since both pass the cached generateSeed bytes; decrypt pairs with
     * encrypt on the no-seed path.
     */
    public static byte[] decrypt2(byte[] input, String key) {
        return aesDecryptDefualt(getKey(key), input, generateSeed());
    }

    public static byte[] encrypt(byte[] input, String key) {
        return aesEncrypt(getKey(key), input, null);
    }

    public static byte[] encrypt2(byte[] input, String key) {
        return aesEncrypt(getKey(key), input, generateSeed());
    }

    // Derives the key bytes: each byte is chained with the previous derived byte
    public static byte[] getKey(String key) {
        byte[] retVal = SecurityUtils.unhexlify(key);
        int last = 127;
        for (int n = 0; n < retVal.length; ++n) {
            // The signed byte is multiplied, XORed with the previous result and truncated to 8
            // bits. For hex "01", 60863847 has low byte 103, and 127 ^ 103 gives 24, which then
            // becomes last for the next byte.
            retVal[n] = (byte)(last ^ (retVal[n] * 60863847));
            last = retVal[n];
        }
        return retVal;
    }

}
