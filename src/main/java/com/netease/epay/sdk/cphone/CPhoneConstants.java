/*
 * Holds a set of request-path and JSON-key strings as interface constants. Each one is rebuilt
 * when the interface loads by XOR-ing a slice of one char-code table with its own salt.
 */
package com.netease.epay.sdk.cphone;

public interface CPhoneConstants {
    /**
     * The constants' slices sit back to back in this table. Every (from, to) pair below must stay
     * inside its bounds, or initialization throws.
     */
    static short[] encodedChars =  new short[]{19942, 19949, 19936, 19942, 19950, 19930, 19937, 19936, 19955, 19948, 19942, 19936, 19930, 19957, 19949, 19946, 19947, 19936, 19930, 19947, 19946, 19883, 19937, 19940, 19953, 19940, 19005, 19007, 19007, 19001, 18991, 18991, 18952, 18995, 18999, 19001, 18994, -25237, -25220, -25222, -25248, -25241, -25236, -25222, -25222, -25280, -25235, -19650, -19659, -19656, -19650, -19658, -19698, -19660, -19664, -19681, -19660, -19673, -19692, -19655, 5641, 5634, 5647, 5641, 5633, 5689, 5635, 5639, 5672, 5635, 5648, 5694, 5651, 5658, 5647, -25192, -25207, -25199, -25179, -25203, -25188, -25216, -25209, -25204, -30904, -30900, -30896, -30886, -30894, -30871, -30888, -30912, -30864, -30883, 31324, 31302, 31298, 31355, 31296, 31300, 31306, 31297, -5742, -5744, -5753, -5699, -5759, -5750, -5753, -5759, -5751, -5699, -5744, -5749, -5743, -5751, -5684, -5754, -5757, -5738, -5757};

    /**
     * Interface fields are set in textual order, so encodedChars, declared above, is filled before
     * any decodeString call here runs.
     */
    String PRE_CHECK_RISK = decodeString(102, 121, -5662);
    String CHECK_DEVICE_PHONE_NO = decodeString(0, 26, 19845);
    String KEY_ACCESS_TOKEN = decodeString(26, 37, 19036);
    String KEY_BUSINESS_ID = decodeString(37, 47, -25335);
    String KEY_PAY_METHOD = decodeString(75, 84, -25112);
    String KEY_QUICKPAY_ID = decodeString(84, 94, -30919);
    String KEY_TOKEN = decodeString(94, 102, 31279);
    String KEY_CHECK_SIM_BIZ_TYPE = decodeString(60, 75, 5738);
    String KEY_CHECK_SIM_BIZ_ID = decodeString(47, 60, -19619);

    /**
     * Returns to − from characters, each being the entry at from + i XOR salt, cut to a char; for
     * example (37, 47, −25335) gives 10 characters. A from larger than to throws
     * NegativeArraySizeException.
     */
    private static String decodeString(int from, int to, int salt) {
        char[] chars = new char[to-from];
        for (int i = 0; i < to - from; i++) {
            chars[i] = (char) (encodedChars[from + i] ^ salt);
        }
        return new String(chars);
    }

}
