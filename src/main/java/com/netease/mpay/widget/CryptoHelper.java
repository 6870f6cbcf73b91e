/*
 * Encrypts and decrypts byte arrays with javax.crypto Cipher, and reads or writes a payload inside
 * PNG or JPEG bytes through a ChunkEditor. The six key-based entry points check their inputs, then
 * choose a key (raw bytes, or a hex string turned into bytes by xorEncode), an IV source
 * (getIvBytes, getKeyBytes or getSeedBytes) and one of two transformation strings from
 * getCipherSpec, and pass them to doEncrypt or doDecrypt. The transformation strings, the IV and
 * the seed are assembled from decodeString slices and kept in static volatile fields, so later
 * calls reuse them. Exceptions are caught and turned into a null return, most of them logged.
 */
package com.netease.mpay.widget;

import android.text.TextUtils;

import com.netease.mpay.Logger;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {

    /**
     * Transformation string for getCipherSpec(0), built on first request and reused; cipherSpecB
     * plays the same role for getCipherSpec(1).
     */
    private static volatile String cipherSpecA;
    private static volatile String cipherSpecB;

    /**
     * Encoded characters that decodeString reads in slices, each slice with its own XOR key.
     */
    private static short[] encodedStrings = {500, 496, 3414, 3415, 3414, 3286, 3281, 3288, 7600, 7584, 2855, 2921, 9033, 8964, 5710, 5634, 4754, 4825, 1299, 1369, 4787, 4786, 1644, 1642, 4060, 3968, 3956, 3951, 6425, 6428, 6428, 405, 403, 388, 1706, 1709, 1615, 1621, 1620, 4794, 4773, 4777, 4795, 6973, 4130, 4134, 4144, 2874, 2859, 2861, 2863, 2929, 2939, 2859, 2930, 2856, 9094, 9113, 492, 495, 487, 492, 6466, 6467, 6472, 6467, 4708, 4704, 2362, 2407, 2337, 2406, 2135, 2057, 2058, 2141, 2132, 2073, 2054, 2058, 2072, 2114, 1135, 1136, 1148, 1134, 7896, 4366, 4362, 4380, 9977, 9966, 9953, 9915, 24, 19, 26, 21, 21, 30, 23, 6243, 6260, 6267, 6179, 3847};

    /**
     * Returns the characters at indexes start (inclusive) to end (exclusive), each XORed with key
     * and cast to char; decodeString(0, 2, k) yields a two-character string. An end past the array
     * length throws ArrayIndexOutOfBoundsException, and end below start throws
     * NegativeArraySizeException.
     */
    private static String decodeString(int start, int end, int key) {
        char[] cs = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            cs[i] = (char) (CryptoHelper.encodedStrings[i + start] ^ key);
        }
        return new String(cs);
    }

    private static String getCipherSpec(int pos) {
        String ret = null;
        // All sixteen entries are decoded on every call, including calls that only return an
        // already cached spec.
        String[] localData = {decodeString(0, 2, 437), decodeString(0x2, 0x5, 0xD35), decodeString(0x5, 0x8, 0xCBF), decodeString(0x8, 0xA, 0x1DF3), decodeString(0xA, 0xC, 0xB46), decodeString(0xC, 0xE, 0x232B), decodeString(0xE, 0x10, 0x162D), decodeString(0x10, 0x12, 0x12F6), decodeString(0x12, 0x14, 0x576), decodeString(0x14, 0x16, 0x12F0), decodeString(0x16, 0x18, 0x629), decodeString(0x18, 0x1A, 0xFAF), decodeString(0x1A, 0x1C, 0xF04), decodeString(0x1C, 0x1F, 0x1978), decodeString(0x1F, 0x22, 0x1E6), String.valueOf(new Random().nextInt(100))};
        // Any pos other than 0 or 1 falls through the switch and returns null.
        switch (pos) {
            case 0:
                // Concurrent first calls may each build the string; both build the same value, and
                // volatile makes the stored reference visible to other threads.
                if (cipherSpecA == null) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(localData[0]).append(localData[0x0B]);
                    sb.append(localData[9]).append(localData[0x06]);
                    sb.append(localData[0x0C]).append(localData[0x03]);
                    // The fragments are upper-cased, then append(0x05) adds the digit text "5",
                    // not a character with code 5.
                    StringBuffer spec = new StringBuffer(sb.toString().toUpperCase()).append(0x05);
                    // Adds only the first character of fragment 12, upper-cased, after the digit.
                    spec.append(localData[0x0C].substring(0, 1).toUpperCase());
                    spec.append(localData[0x0D]).append(localData[0x02]);
                    cipherSpecA = spec.toString();
                }
                ret = cipherSpecA;
                break;
            case 0x1:
                if (cipherSpecB == null) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(localData[0]).append(localData[0x0B]);
                    sb.append(localData[0x0A]).append(localData[0x05]);
                    sb.append(localData[0x0C]).append(localData[0x03]);
                    // Same assembly as the pos 0 case, except fragments 10 and 5 replace 9 and 6
                    // and the inserted digit is "7".
                    StringBuffer spec = new StringBuffer(sb.toString().toUpperCase()).append(0x07);
                    spec.append(localData[0x0C].substring(0, 1).toUpperCase());
                    spec.append(localData[0x0D]).append(localData[0x02]);
                    cipherSpecB = spec.toString();
                }
                ret = cipherSpecB;
                break;
        }
        return ret;
    }

    /*
     * 由解码后的字符串片段拼接并截取得到密钥字节
     */
    private static byte[] getKeyBytes() {
        // Recomputes keyBytes on every call until getSeedBytes has stored seedBytes; after that,
        // the current keyBytes value, which may still be null, is returned unchanged.
        if (seedBytes == null) {
            try {
                String middle = decodeString(0x22, 0x24, 0x6C3);
                String tail = decodeString(0x24, 0x27, 0x620);
                String key = decodeString(0x27, 0x2B, 0x12CC) + middle + decodeString(0x2B, 0x2C, 0x1B13) + tail;
                keyBytes = key.substring(32).getBytes();
            } catch (Throwable ignore) {

                // A null result makes doEncrypt and doDecrypt init the cipher without an
                // IvParameterSpec.
                keyBytes = null;
            }
        }
        return keyBytes;
    }

    private static volatile byte[] seedBytes;
    private static volatile byte[] keyBytes;

    /**
     * Parses keySource as hex via CommonUtils.hexToBytes, then replaces each byte with (byte)
     * (previous output ^ (byte * delta)), starting from 0x7F, so every output byte depends on all
     * earlier ones. The output length is half the hex length and must be a key length the cipher
     * accepts.
     */
    public static byte[] xorEncode(String keySource) {
        Random r = new Random();
        byte[] ret = null;
        byte t = 0x7F;
        int[] keyData = {r.nextInt(1000), 0x03A0, 0xB5, r.nextInt(100), 0x67};
        ret = CommonUtils.hexToBytes(keySource);
        for (int i = 0; i < ret.length; i++) {
            // delta is 0x03A00000 | 0xB500 | 0x67 = 0x03A0B567; after the cast to byte only the
            // low 8 bits of the product survive. For "0102": byte 1 gives 0x67, and 0x7F ^ 0x67 =
            // 0x18; the next byte 1 gives 0x18 ^ 0x67 = 0x7F.
            int delta = keyData[1] << 16 | keyData[2] << 8 | keyData[4];
            ret[i] = (byte) (t ^ (ret[i] * delta));
            t = ret[i];
        }
        return ret;
    }

    /**
     * Picks a ChunkEditor from the file header and returns the payload it extracts; for bytes that
     * are neither PNG nor JPEG the editor is null, the call throws NullPointerException, which is
     * logged, and null is returned.
     */
    public static byte[] decrypt(byte[] file) {
        try {
            ChunkEditor cipher = createCipherStrategy(file);
            return cipher.extractPayload();
        } catch (IllegalArgumentException ex) {
            Logger.logException(ex);
        } catch (NullPointerException ex) {
            Logger.logException(ex);
        } catch (Throwable t) {
            //ignore
        }
        return null;
    }

    public static byte[] encryptWithKeyString(byte[] content, String keySource) {
        if (content == null || TextUtils.isEmpty(keySource)) {
            return null;
        }
        // Uses the same key derivation, IV and spec 0 as decryptWithKeyString, so data encrypted
        // here decrypts there with the same keySource.
        return doEncrypt(xorEncode(keySource), content, getIvBytes(), getCipherSpec(0));
    }

    public static byte[] encryptWithKeyBytes(byte[] content, byte[] key) {
        if (content == null || key == null) {
            return null;
        }
        // Pairs with decryptWithKeyBytes: raw key, IV from getKeyBytes and spec 1.
        return doEncrypt(key, content, getKeyBytes(), getCipherSpec(1));
    }

    /**
     * Builds a SecretKeySpec under a decoded algorithm name and runs one doFinal in encrypt mode;
     * with a null iv the cipher is initialised without an IvParameterSpec. Every exception,
     * including runtime ones such as IllegalArgumentException from an empty key, is logged and
     * ends in a null return.
     */
    private static byte[] doEncrypt(byte[] key, byte[] content, byte[] iv, String cipherSpec) {
        try {
            SecretKeySpec secretKeySpec =
                    new SecretKeySpec(key, decodeString(0x2C, 0x2F, 0x1063));

            Cipher cipher = Cipher.getInstance(cipherSpec);
            if (iv == null) {
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            } else {
                IvParameterSpec ivSpec = new IvParameterSpec(iv);
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);
            }
            return cipher.doFinal(content);
        } catch (NoSuchAlgorithmException e) {
            Logger.logException(e);
        } catch (NoSuchPaddingException e) {
            Logger.logException(e);
        } catch (InvalidKeyException e) {
            Logger.logException(e);
        } catch (IllegalBlockSizeException e) {
            Logger.logException(e);
        } catch (BadPaddingException e) {
            Logger.logException(e);
        } catch (InvalidAlgorithmParameterException e) {
            Logger.logException(e);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * The PNG signature is tested before the JPEG marker; returns null when neither matches.
     */
    private static ChunkEditor createCipherStrategy(byte[] file) {
        if (PngChunkEditor.isPng(file)) {
            return new PngChunkEditor(file);
        } else if (JpegPayload.startsWithMarker(file)) {
            return new JpegPayload(file);
        }
        return null;
    }

    /**
     * Returns the cached seed after the first successful build.
     */
    private static byte[] getSeedBytes() {
        if (seedBytes != null) {
            return seedBytes;
        }
        StringBuffer sb = new StringBuffer(decodeString(0x2F, 0x38, 0xB4A));
        // The branch choices depend only on decoded fragments, so the same fragments are picked on
        // every build.
        sb.append(sb.indexOf(decodeString(0x38, 0x3A, 0x23EF)) > 0 ? decodeString(0x3A, 0x3E, 0x1DE) : decodeString(0x3E, 0x42, 0x1971));
        String marker = decodeString(0x42, 0x44, 0x1214);
        sb.append(sb.indexOf(marker) > 0 ? marker : decodeString(0x44, 0x48, 0x956));
        // The length test measures everything appended so far, before the random long is added.
        sb.append(sb.length() > 15 ? decodeString(0x48, 0x52, 0x86F) : decodeString(0x52, 0x56, 0x419));

        sb.append(new Random().nextLong());

        // Keeps the second piece after splitting on the decoded separator and encodes it with the
        // platform default charset; fewer than two pieces would throw
        // ArrayIndexOutOfBoundsException, which no code here catches.
        seedBytes = sb.toString().split(decodeString(0x56, 0x57, 0x1EE3))[1].getBytes();
        return seedBytes;
    }

    public static byte[] decryptWithKeyString(byte[] file, String keySource) {
        if (file == null || TextUtils.isEmpty(keySource)) {
            return null;
        }
        // Mirrors encryptWithKeyString: same xorEncode key, getIvBytes IV and spec 0.
        return doDecrypt(xorEncode(keySource), file, getIvBytes(), getCipherSpec(0));
    }

    public static byte[] decryptWithKeyBytes(byte[] file, byte[] key) {
        if (file == null || key == null) {
            return null;
        }
        return doDecrypt(key, file, getKeyBytes(), getCipherSpec(1));
    }

    /**
     * Same structure as doEncrypt but in decrypt mode; a wrong key or corrupted input usually
     * surfaces as BadPaddingException or IllegalBlockSizeException, logged, with null returned.
     */
    private static byte[] doDecrypt(byte[] key, byte[] content, byte[] iv, String cipherSpec) {
        try {
            SecretKeySpec secretKeySpec =
                    new SecretKeySpec(key, decodeString(0x57, 0x5A, 0x114F));

            Cipher cipher = Cipher.getInstance(cipherSpec);
            if (iv == null) {
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            } else {
                IvParameterSpec ivSpec = new IvParameterSpec(iv);
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec);
            }
            return cipher.doFinal(content);
        } catch (NoSuchAlgorithmException e) {
            Logger.logException(e);
        } catch (NoSuchPaddingException e) {
            Logger.logException(e);
        } catch (InvalidKeyException e) {
            Logger.logException(e);
        } catch (IllegalBlockSizeException e) {
            Logger.logException(e);
        } catch (BadPaddingException e) {
            Logger.logException(e);
        } catch (InvalidAlgorithmParameterException e) {
            Logger.logException(e);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * Sixteen-byte IV built once by getIvBytes and shared by all later calls.
     */
    private static volatile byte[] ivBytes;

    /*
    * 根据实现自造IV
    * 与android平台无关
    * 字节数组长度为16字节
    */
    private static byte[] getIvBytes() {
        // Returns the cached IV once it exists; a concurrent first call may build it twice.
        if (ivBytes != null) {
            return ivBytes;
        }
        String toFakes = decodeString(0x5A, 0x5E, 0x268A);
        String toFakess = decodeString(0x5E, 0x65, 0x7B);
        String toFakesss = decodeString(0x65, 0x69, 0x1810);
        byte[] auth = new byte[16];

        byte[] masks = new byte[28];
        byte[] keys = new byte[]{26, 44, 55, 7, 67, 23, 122, 126, 48, 2, 124, 25, 69, 101, 108, 70};
        byte[] ivScope = new byte[8];
        // Fills masks[0] through masks[7] with random bytes.
        new Random().nextBytes(ivScope);
        System.arraycopy(ivScope, 0, masks, 0, ivScope.length);
        // Each mask byte is a decoded character minus one entry of keys, truncated to a byte; keys
        // are taken in an interleaved order.
        masks[ivScope.length] = (byte) (toFakes.charAt(0) - keys[0]);
        masks[ivScope.length + 1] = (byte) (toFakes.charAt(1) - keys[8]);
        masks[ivScope.length + 2] = (byte) (toFakes.charAt(2) - keys[1]);
        masks[ivScope.length + 3] = (byte) (toFakes.charAt(3) - keys[9]);

        masks[ivScope.length + 4] = (byte) (toFakess.charAt(0) - keys[2]);
        masks[ivScope.length + 5] = (byte) (toFakess.charAt(1) - keys[10]);
        masks[ivScope.length + 6] = (byte) (toFakess.charAt(2) - keys[3]);
        masks[ivScope.length + 7] = (byte) (toFakess.charAt(3) - keys[11]);
        masks[ivScope.length + 8] = (byte) (toFakess.charAt(4) - keys[4]);
        masks[ivScope.length + 9] = (byte) (toFakess.charAt(5) - keys[12]);
        masks[ivScope.length + 10] = (byte) (toFakess.charAt(6) - keys[5]);

        masks[ivScope.length + 11] = (byte) (toFakesss.charAt(0) - keys[13]);
        masks[ivScope.length + 12] = (byte) (toFakesss.charAt(1) - keys[6]);
        masks[ivScope.length + 13] = (byte) (toFakesss.charAt(2) - keys[14]);
        masks[ivScope.length + 14] = (byte) (toFakesss.charAt(3) - keys[7]);

        masks[ivScope.length + 15] = (byte) (decodeString(0x69, 0x6A, 0xF3C).charAt(0) - keys[15]);
        masks[ivScope.length + 16] = (byte) (toFakes.charAt(0) - keys[8]);
        masks[ivScope.length + 17] = (byte) (toFakess.charAt(1) - keys[7]);
        masks[ivScope.length + 18] = (byte) (toFakesss.charAt(2) - keys[9]);
        masks[ivScope.length + 19] = (byte) (toFakess.charAt(3) - keys[15]);

        // Copies masks[8] through masks[23] into the 16-byte IV.
        System.arraycopy(masks, 8, auth, 0, auth.length);

        ivBytes = auth;
        return ivBytes;
    }

    //使用种子字节作为IV加密
    public static byte[] encryptWithSeedKey(byte[] content, String keySource) {
        if (content == null || TextUtils.isEmpty(keySource)) {
            return null;
        }
        // Uses getSeedBytes as the IV; if its length does not suit the transformation, Cipher.init
        // throws and doEncrypt returns null.
        return doEncrypt(xorEncode(keySource), content, getSeedBytes(), getCipherSpec(0));
    }

    /**
     * Picks a ChunkEditor from the header of source and returns whatever its insertPayload returns
     * for payload; for non-PNG, non-JPEG input this returns null after logging a
     * NullPointerException.
     */
    public static byte[] decryptWithCipher(byte[] source, byte[] payload) {
        try {
            ChunkEditor cipher = createCipherStrategy(source);
            return cipher.insertPayload(payload);
        } catch (IllegalArgumentException ex) {
            Logger.logException(ex);
        } catch (NullPointerException ex) {
            Logger.logException(ex);
        } catch (Throwable t) {
            //ignore
        }
        return null;
    }

    public static byte[] decryptWithSeedKey(byte[] content, String keySource) {
        if (content == null || TextUtils.isEmpty(keySource)) {
            return null;
        }
        // Mirrors encryptWithSeedKey with the same key derivation, seed IV and spec 0.
        return doDecrypt(xorEncode(keySource), content, getSeedBytes(), getCipherSpec(0x0));
    }
}
