/*
 * Has the same shape as the exception strategy: a singleton SpBaseStrategy that supplies only its
 * preference key and leaves loading, checking and recording to the base class. RelegateManager's
 * strategy list does not include it, so it only takes part where other code loads or checks it
 * directly.
 */
package com.netease.epay.sdk.base.regegate.crypto;

public class UnexpectedRelegateStrategy extends SpBaseStrategy {

    private static short[] encodedChars = {26243, 26252, 26265, 26244, 26267, 26248, 26258, 26254, 26271, 26260, 26269, 26265, 26242, 26258, 26264, 26243, 26248, 26261, 26269, 26248, 26254, 26265, 26248, 26249, 26284, 26275, 26281, 26303, 26274, 26276, 26281, 26362, 26339, 26357, 26339, 26367};

    public static final UnexpectedRelegateStrategy ins = new UnexpectedRelegateStrategy();

    private UnexpectedRelegateStrategy() {

    }

    @Override
    protected String getSpKey() {
        // Decodes all 36 entries with key 26317; a new string is built each time the base class
        // asks for the key.
        return decodeString(0, 36, 26317);
    }

    // Decodes an XOR-obfuscated string from encodedChars
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
