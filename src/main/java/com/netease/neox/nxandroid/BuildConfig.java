package com.netease.neox.nxandroid;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    private static short[]xorKeys = {9303, 9280, 9289, 9280, 9284, 9302, 9280, 17466, 17462, 17460, 17527, 17463, 17468, 17453, 17468, 17464, 17450, 17468, 17527, 17463, 17468, 17462, 17441, 17527, 17463, 17441, 17464, 17463, 17469, 17451, 17462, 17456, 17469};
    public static String BUILD_TYPE = decryptString(0, 7, 9253);
    public static String LIBRARY_PACKAGE_NAME = decryptString(7, 33, 17497);

    // Decodes xorKeys[start..end) by XOR with the given key.
    private static String decryptString(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (xorKeys[start + index] ^ key);
        }
        return new String(chars);
    }
}
