package com.netease.cc.audiocore;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    private static short[] encodedChars = new short[]{9065, 9086, 9079,
            9086, 9082, 9064, 9086, 17694, 17682, 17680, 17747, 17683, 17688,
            17673, 17688, 17692, 17678, 17688, 17747, 17694, 17694, 17747, 17692,
            17672, 17689, 17684, 17682, 17694, 17682, 17679, 17688};
    public static String BUILD_TYPE = decodeString(0, 7, 8987);
    public static String LIBRARY_PACKAGE_NAME = decodeString(7, 31, 17789);

    private static String decodeString(int encodedCharsOffset,
                                       int encodedCharsLen, int key) {
        char[] resultChars = new char[encodedCharsLen - encodedCharsOffset];
        for (int i = 0; i < encodedCharsLen - encodedCharsOffset; i++) {
            resultChars[i] = (char) (encodedChars[encodedCharsOffset + i] ^ key);
        }
        return new String(resultChars);
    }
}
