package com.netease.epay.sdk.cphone;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    private static short[] encodedChars =  new short[]{7957, 7961, 7963, 8024, 7960, 7955, 7938, 7955, 7959, 7941, 7955, 8024, 7955, 7942, 7959, 7951, 8024, 7941, 7954, 7965, 8024, 7957, 7942, 7966, 7961, 7960, 7955, 10767, 10776, 10769, 10776, 10780, 10766, 10776, 32410, 32406, 32404, 32471, 32407, 32412, 32397, 32412, 32408, 32394, 32412, 32471, 32412, 32393, 32408, 32384, 32471, 32394, 32413, 32402, 32471, 32410, 32393, 32401, 32406, 32407, 32412, 9190, 9209, 9191};
    @Deprecated
    public static String APPLICATION_ID = decodeString(0, 27, 8054);
    public static String BUILD_TYPE = decodeString(27, 34, 10877);
    public static String VERSION_NAME = decodeString(61, 64, 9175);
    public static String LIBRARY_PACKAGE_NAME = decodeString(34, 61, 32505);

    private static String decodeString(int from, int to, int salt) {
        char[] chars = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            chars[i] = (char) (encodedChars[from + i] ^ salt);
        }
        return new String(chars);
    }
}
