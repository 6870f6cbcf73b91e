/*
 * Block-check disposer that reuses the parent's upload path and only replaces the log and action
 * tag.
 */
package com.netease.epay.sdk.stable;

public class BlockDisposer extends DefaultEpayDisposer {
    private static short[] encodedChars = {7848, 7869, 7852, 7860, 7838, 7849, 7846, 7823, 7841, 7842, 7854, 7846, 7871, 7848, 7841, 7848, 7852, 7870, 7848};

    public BlockDisposer() {
        // The parent's field initializer runs first, so this 19-character decoded value overwrites
        // the default TAG.
        TAG = decodeString(0, 19, 7885);
    }

    private static String decodeString(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(result);
    }
}
