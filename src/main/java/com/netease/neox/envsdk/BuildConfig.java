package com.netease.neox.envsdk;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    private static short[]xorKeys = {16270, 16281, 16272, 16281, 16285, 16271, 16281, 27908, 27912, 27914, 27977, 27913, 27906, 27923, 27906, 27910, 27924, 27906, 27977, 27913, 27906, 27912, 27935, 27977, 27906, 27913, 27921, 27924, 27907, 27916};
    public static String BUILD_TYPE = decryptString(0, 7, 16380);
    public static String LIBRARY_PACKAGE_NAME = decryptString(7, 30, 28007);

    // Decodes xorKeys[start..end) by XOR with the given key.
    private static String decryptString(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (xorKeys[start + index] ^ key);
        }
        return new String(chars);
    }
}
