package com.netease.neox.unisdk;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    private static short[]xorKeys = {10199, 10203, 10201, 10138, 10202, 10193, 10176, 10193, 10197, 10183, 10193, 10138, 10202, 10193, 10203, 10188, 10138, 10177, 10202, 10205, 10183, 10192, 10207, 13720, 13711, 13702, 13711, 13707, 13721, 13711, 5589, 5578, 5588, 5578, 5588};
    public static String APPLICATION_ID = decryptString(0, 23, 10164);
    public static String BUILD_TYPE = decryptString(23, 30, 13802);
    public static String VERSION_NAME = decryptString(30, 35, 5604);

    // Decodes xorKeys[start..end) by XOR with the given key.
    private static String decryptString(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (xorKeys[start + index] ^ key);
        }
        return new String(chars);
    }
}
