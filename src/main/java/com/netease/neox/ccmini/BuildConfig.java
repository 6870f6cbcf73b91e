package com.netease.neox.ccmini;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    private static short[]xorKeys = {4690, 4677, 4684, 4677, 4673, 4691, 4677, 25428, 25432, 25434, 25369, 25433, 25426, 25411, 25426, 25430, 25412, 25426, 25369, 25433, 25426, 25432, 25423, 25369, 25428, 25428, 25434, 25438, 25433, 25438};
    public static String BUILD_TYPE = decryptString(0, 7, 4640);
    public static String LIBRARY_PACKAGE_NAME = decryptString(7, 30, 25399);

    // Decodes xorKeys[start..end) by XOR with the given key.
    private static String decryptString(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (xorKeys[start + index] ^ key);
        }
        return new String(chars);
    }
}
