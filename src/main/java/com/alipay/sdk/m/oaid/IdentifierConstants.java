/*
 * Holds three string constants that the static block builds once, when the class is first loaded,
 * by XOR-ing slices of the short table. It also holds fixed defaults for an empty value, a version
 * number and a disabled debug flag.
 */
package com.alipay.sdk.m.oaid;

public final class IdentifierConstants {
    public static String PRIMARY_KEY;
    public static String SECONDARY_KEY;
    public static String TERTIARY_KEY;

    public static final String EMPTY_VALUE = "";
    public static final int DEFAULT_VERSION = 1;
    public static final boolean debugEnabled = false;
    private static short[] encoded = new short[] {
            7240, 7236, 7238, 7173, 7238, 7234, 7262, 7234, 7173, 7247, 7246, 7261, 7234, 7240, 7246, 7234, 7247, 7233, 7254, 7263, 7254, 7250, 7232, 7254, 2407, 2424, 2406
    };
    static {
        // Slices are half-open, so 0 to 17 gives 17 characters, and the three slices together
        // cover all 27 table entries.
        PRIMARY_KEY = decode(0, 17, 7211);
        SECONDARY_KEY = decode(17, 24, 7219);
        TERTIARY_KEY = decode(24, 27, 2390);
    }

    // Decodes a slice of the XOR-masked table with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < (end - start); i++) chars[i] = (char) (encoded[start + i] ^ key);
        return new String(chars);
    }
}
