/*
 * Holds one public string constant, built once at class load by XOR-ing each entry of a short
 * table with a single key.
 */
package com.netease.epay.sdk.router;

public class H5RouterConstants {

    private static short[] encoded = {30213, 30226, 30239, 30234, 30231, 30252, 30236, 30214, 30215, 30230, 30209, 30252, 30214, 30209, 30239, 30301, 30235, 30215, 30238};
    public static String VALID_OUTER_URL = decode(0, 19, 30323);

    /**
     * The second parameter is an exclusive end index, so decode(0, 19, key) turns all 19 table
     * entries into 19 characters.
     */
    private static String decode(int start, int len, int key) {
        char[] chars = new char[len - start];
        for (int i = 0; i < len - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }
}
