/*
 * Holds SDK-wide constants. Three of the public strings are rebuilt when the class loads by
 * XOR-ing slices of a short table with a separate key for each string, so they are null only until
 * the static initializer has run.
 */
package com.alipay.sdk.m.ids;

public final class SdkConstants {

    public static String STR_PRIMARY;
    public static String STR_SECONDARY;
    public static String STR_TERTIARY;
    public static final String EMPTY = "";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 1;

    private static short[] encryptedChars = {2146, 2158, 2156, 2095, 2144, 2157, 2152, 2147, 2144, 2147, 2144, 2095, 2158, 2161, 2148, 2159, 2152, 2149, 4654, 4665, 4656, 4665, 4669, 4655, 4665, 9930, 9941, 9931 };

    /**
     * Returns the characters from index start (inclusive) to end (exclusive), each XORed with key.
     * For example, start 18 and end 25 give a 7-character string.
     */
    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encryptedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    static {
        STR_PRIMARY = decrypt(0, 18, 2049);
        STR_SECONDARY = decrypt(18, 25, 4700);
        STR_TERTIARY = decrypt(25, 28, 9979);
    }

}
