/*
 * Builds a descriptive string by joining text pieces decoded from an XOR-encoded table with the
 * leading and trailing parts supplied by AppConfig. The ending is one of two decoded suffixes,
 * chosen by AppConfig.useFirstSuffix().
 */
package com.netease.environment.config;

public class EnvironmentInfo {
    private static short[] encodedStrings = { 7769, 7749, 7749, 7745, 7746, 7010, 7031, 7031, 6946, 7012, 7011, 7012, 7033,
            7023, 7010, 7029, 6994, 7020, 7011, 7017, 7039, 7010, 7012, 7017, 6994, 7119, 7134, 7112, 7119, 7061,
            7123, 7119, 7126, 7127, 5966, 5896, 5908, 5901, 5900 };

    public static String describe() {
        String description = decode(0, 5, 7729) + decode(5, 8, 7000) + AppConfig.getLeadingPart()
                + decode(8, 25, 6925) + AppConfig.getTrailingPart();
        // The suffix comes from slice 25 to 34 when useFirstSuffix() is true, and from 34 to 39
        // otherwise.
        return description + (AppConfig.useFirstSuffix() ? decode(25, 34, 7099) : decode(34, 39, 5984));
    }

    // XORs encodedStrings[start, end) with key to rebuild a string
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
