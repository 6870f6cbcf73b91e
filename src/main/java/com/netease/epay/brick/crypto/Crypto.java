/*
 * Declares native routines for hashing, encoding, AES and base64 work, all backed by a native
 * library that the static block loads when the class is first initialized. None of them has a Java
 * body, so the behaviour of every method lies in that library.
 */
package com.netease.epay.brick.crypto;

public class Crypto {

    private static short[] encodedChars = new short[] { 3883, 3902, 3887, 3895,
            3939, 3885, 3900, 3895, 3902, 3898, 3873};

    static {
        // If the library cannot be found, loading throws UnsatisfiedLinkError and the class fails
        // to initialize, so later calls to these methods fail too.
        System.loadLibrary(decodeString(0, 11, 3918));
    }

    public static native String getMD5(String plainText);

    public static native byte[] encode(String data, String key);

    public static native String decode(byte[] data, String key);

    public static native String getFlexibleSecret(String key);

    public static native String toHexString(byte[] data);

    public static native byte[] base64Decode(String key);

    public static native String base64Encode(byte[] key);


    public static native String aesEncode(String data, CryptoFactor cryptoFactor);

    public static native String encodePwd(String data, CryptoFactor cryptoFactor);

    public static native String getAesKey(CryptoFactor cryptoFactor);

    /**
     * Rebuilds the library name by XORing each stored value with xorKey and narrowing it to a
     * char.
     */
    private static String decodeString(int start, int end, int xorKey) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedChars[start + i] ^ xorKey);
        }
        return new String(result);
    }

}
