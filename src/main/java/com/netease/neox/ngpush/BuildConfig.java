package com.netease.neox.ngpush;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    private static short[]xorKeys = {11147, 11164, 11157, 11164, 11160, 11146, 11164, 25877, 25881, 25883, 25944, 25880, 25875, 25858, 25875, 25879, 25861, 25875, 25944, 25880, 25875, 25881, 25870, 25944, 25880, 25873, 25862, 25859, 25861, 25886};
    public static String BUILD_TYPE = decryptString(0, 7, 11257);
    public static String LIBRARY_PACKAGE_NAME = decryptString(7, 30, 25974);

    // Decodes xorKeys[start..end) by XOR with the given key.
    private static String decryptString(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (xorKeys[start + index] ^ key);
        }
        return new String(chars);
    }
}
