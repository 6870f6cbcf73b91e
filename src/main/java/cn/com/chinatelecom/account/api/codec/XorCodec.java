/*
 * Turns byte-array constants passed in by other classes back into text by XORing each byte with
 * the static key.
 */
package cn.com.chinatelecom.account.api.codec;

import java.nio.charset.Charset;

public class XorCodec {

    private static short[] encodedChars = {};
    private static byte[] key;

    static {
        Charset.forName(decodeChars(0, 5, 4514));
        key = new byte[]{};
    }

    // Decodes a string from the obfuscated character table.
    private static String decodeChars(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++)
            chars[i] = (char) (encodedChars[start + i] ^ mask);
        String result = new String(chars);
        return result;
    }

    /**
     * Each input byte is XORed with every key byte in turn, which equals one XOR with the XOR of
     * all key bytes. The bytes become a String in the platform default charset. Any Throwable,
     * such as a null input, prints its stack trace and yields "".
     */
    public static String decode(byte[] input) {
        try {
            int len = input.length;
            byte[] b = new byte[len];
            for (int i = 0; i < len; i++) {
                b[i] = input[i];
                for (byte element : key) {
                    b[i] = (byte) (element ^ b[i]);
                }
            }
            return new String(b);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        return "";
    }
}
