/*
 * Builds two static strings when the class loads, by XOR-decoding slices of one shared short
 * table. UA puts the device's Android release string between two decoded pieces.
 */
package com.dev.downloader.constant;

import android.os.Build;

public class Version {
    private static short[] encodedStrings = {6571, 6550, 6534, 6541, 6544, 6603, 6615, 6602, 6615, 6602, 6614, 6596, 6604, 6533,
            6538, 6528, 6550, 6539, 6541, 6528, 6596, 7554, -19940, -19967, -19940, -19967, -19939};
    public static String value = decodeString(22, 27, -19921);
    public static final String UA = decodeString(0, 21, 6628) + Build.VERSION.RELEASE + decodeString(21, 22, 7595);

    /**
     * Returns end-start chars: each is the table entry at start+i XORed with xorKey and cut to 16
     * bits by the char cast. end must not pass the table length.
     */
    private static String decodeString(int start, int end, int xorKey) {
        char[] result = new char[end-start];
        for (int i = 0; i < end-start; i++) {
            result[i] = (char)(encodedStrings[start + i] ^ xorKey);
        }
        return new String(result);
    }

}
