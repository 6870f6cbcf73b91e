/*
 * Encrypts strings to hex text and back with a javax.crypto Cipher. The algorithm name,
 * transformation, IV text and charset name are rebuilt by decodeString from a shared array. Both
 * the key and the IV pass through Rc4Cipher.transformWithKey before use. encrypt goes through
 * getBytes, encryptBytes and bytesToHex, and decrypt reverses this with hexToBytes, decryptBytes
 * and new String. Exceptions in either direction are swallowed and null is returned.
 */
package com.alipay.sdk.m.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class HexCipher {

    private static short[] encoded = new short[]{9858,9859,9856,9857,9862,9863,9860,9861,9866,9867,9971,9968,9969,9974,9975,9972,5623,5619,5605,3281,3285,3267,3263,3283,3282,3283,3263,3264,3291,3283,3267,3237,3264,3313,3316,3316,3321,3326,3319,6614,6602,6606,6604,6633,6618,6569,6637,6574,6603,6649,6617,6607,6651,6607,6618,6645,6649,6644,6643,6611,6632,6562,6562,6131,6130,6112,6027,6046,1014,1010,996,9557,9553,9543,9531,9559,9558,9559,9531,9540,9567,9559,9543,9505,9540,9589,9584,9584,9597,9594,9587};

    public static String encrypt(String pString) {
        byte[] encryptResultBytes = null;
        try {
            // getBytes() uses the platform default charset, and decrypt rebuilds the String with
            // the same default, so both ends must run under one charset.
            byte[] stringBytes = pString.getBytes();
            encryptResultBytes = encryptBytes(getSecretKey(), stringBytes);
        } catch (Exception e) {

        }
        if (encryptResultBytes != null) {
            return bytesToHex(encryptResultBytes);
        } else {
            return null;
        }
    }

    public static String decrypt(String pString) {
        try {
            byte[] bytes = hexToBytes(pString);
            byte[] decryptResultBytes = decryptBytes(getSecretKey(), bytes);
            return new String(decryptResultBytes);
        } catch (Exception e) {

        }
        return null;
    }

    public static byte[] decryptBytes(byte[] raw, byte[] pBytes) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(raw, decodeString(68,71,951));
        Cipher cipher = Cipher.getInstance(decodeString(71,91,9492));
        // The key and IV are derived exactly as in encryptBytes. If either differs, doFinal throws
        // or yields wrong bytes, and a throw surfaces from decrypt as null.
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(getIv()));
        return cipher.doFinal(pBytes);
    }

    /**
     * A fixed 16-byte array passes through transformWithKey, which starts a fresh RC4 state on
     * each call, so every call returns the same key bytes. If transformWithKey returns null,
     * SecretKeySpec throws, and encrypt or decrypt catches that.
     */
    public static byte[] getSecretKey() throws Exception {
        byte[] bytes = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
        return Rc4Cipher.transformWithKey(bytes);
    }

    public static byte[] getIv() {
        try {
            // The rebuilt text is converted to bytes in a named charset and then decoded by
            // Encoder with flag 2. If anything throws or Encoder returns null, a 16-byte array of
            // zeros is used as the IV.
            byte[] ivBytes = Encoder.decode(decodeString(39,63,6559).getBytes(decodeString(63,68,6054)), 2);
            if (ivBytes != null) {
                return Rc4Cipher.transformWithKey(ivBytes);
            }
        } catch (Exception e) {

        }
        return new byte[16];
    }

    public static byte[] encryptBytes(byte[] raw, byte[] strBytes) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(raw, decodeString(16,19,5558));
        javax.crypto.Cipher cipher = Cipher.getInstance(decodeString(19,39,3216));
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec,
                new IvParameterSpec(getIv()));

        return cipher.doFinal(strBytes);
    }

    /**
     * 将16进制转换成二进制
     */
    public static byte[] hexToBytes(String hexStr) {
        // An odd-length input drops its last char. Each pair is parsed in base 16, so "ff" gives
        // 255, which byteValue turns into -1. A non-hex pair throws NumberFormatException, which
        // decrypt catches.
        byte[] b = new byte[hexStr.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = Integer.valueOf(hexStr.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return b;
    }

    /**
     * 将二进制转换成16进制
     */
    public static String bytesToHex(byte[] buf) {
        if (buf == null) {
            return "";
        }
        // Each byte becomes exactly two chars, so the capacity 2 * length never needs to grow.
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    public static void appendHex(StringBuffer sb, byte b) {
        String dStr = decodeString(0,16,9906);
        // The high nibble is written first. For b = -1, (b >> 4) sign-extends to -1, and & 0x0f
        // gives 15, so both chars come from index 15 of the 16-char table.
        sb.append(dStr.charAt((b >> 4) & 0x0f)).append(dStr.charAt(b & 0x0f));
    }

    private static String decodeString(int start, int end, int key) {
        char[] strChars = new char[end - start];
        for (int i = 0; i < (end - start); i++) {
            strChars[i] = (char) ((encoded[start + i] ^ key));
        }
        return new String(strChars);
    }
}
