/*
 * A singleton SpBaseStrategy that adds only the preference key for its record. Loading, checking
 * and recording all come from the base class, and RelegateManager consults it second, after the
 * config strategy.
 */
package com.netease.epay.sdk.base.regegate.crypto;

public class ExceptionRelegateStrategy extends SpBaseStrategy {

    private static short[] encodedChars = {24279, 24280, 24269, 24272, 24271, 24284, 24262, 24282, 24267, 24256, 24265, 24269, 24278, 24262, 24284, 24257, 24282, 24284, 24265, 24269, 24272, 24278, 24279, 24312, 24311, 24317, 24299, 24310, 24304, 24317, 24238, 24247, 24225, 24247, 24235};

    public static final ExceptionRelegateStrategy ins = new ExceptionRelegateStrategy();

    private ExceptionRelegateStrategy() {

    }

    @Override
    protected String getSpKey() {
        // Decodes all 35 entries with key 24217, so each call returns a new but equal string.
        return decodeString(0, 35, 24217);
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
