package com.netease.gl.glidentify;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 5;
    private static short[] encodedStrings = {
            12880, 12871, 12878, 12871, 12867, 12881, 12871, 26047, 26035, 26033, 26098,
            26034, 26041, 26024, 26041, 26045, 26031, 26041, 26098, 26043, 26032, 26098,
            26043, 26032, 26037, 26040, 26041, 26034, 26024, 26037, 26042, 26021, 11051,
            11060, 11054, 11060, 11048
    };
    public static String BUILD_TYPE = decodeString(0, 7, 12834);
    public static String LIBRARY_PACKAGE_NAME = decodeString(7, 32, 26076);
    public static String VERSION_NAME = decodeString(32, 37, 11034);

    /**
     * decode string.
     */
    private static String decodeString(int start, int end, int key) {
        final char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
