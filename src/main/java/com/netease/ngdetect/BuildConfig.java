package com.netease.ngdetect;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 1;
    private static short[]xorKeys = {8672, 8695, 8702, 8695, 8691, 8673, 8695, 18113, 18125, 18127, 18060, 18124, 18119, 18134, 18119, 18115, 18129, 18119, 18060, 18124, 18117, 18118, 18119, 18134, 18119, 18113, 18134, 15644, 15619, 15645};
    public static String BUILD_TYPE = decryptString(0, 7, 8594);
    public static String LIBRARY_PACKAGE_NAME = decryptString(7, 27, 18082);
    public static String VERSION_NAME = decryptString(27, 30, 15661);

    // Decodes xorKeys[start..end) by XOR with the given key.
    private static String decryptString(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (xorKeys[start + index] ^ key);
        }
        return new String(chars);
    }
}
