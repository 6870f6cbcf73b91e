package com.netease.neox.crashhunter;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    private static short[]xorKeys = {15550, 15529, 15520, 15529, 15533, 15551, 15529, 25936, 25948, 25950, 25885, 25949, 25942, 25927, 25942, 25938, 25920, 25942, 25885, 25949, 25942, 25948, 25931, 25885, 25936, 25921, 25938, 25920, 25947, 25947, 25926, 25949, 25927, 25942, 25921};
    public static String BUILD_TYPE = decryptString(0, 7, 15564);
    public static String LIBRARY_PACKAGE_NAME = decryptString(7, 35, 25907);

    // Decodes xorKeys[start..end) by XOR with the given key.
    private static String decryptString(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (xorKeys[start + index] ^ key);
        }
        return new String(chars);
    }
}
