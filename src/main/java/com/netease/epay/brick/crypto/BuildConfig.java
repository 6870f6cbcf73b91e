package com.netease.epay.brick.crypto;

public final class BuildConfig {

    public static final boolean DEBUG = false;

    private static short[] encodedChars = new short[] { 11057, 11046, 11055,
            11046, 11042, 11056, 11046, 26997, 27001, 27003, 26936, 27000,
            26995, 26978, 26995, 26999, 26981, 26995, 26936, 26995, 26982,
            26999, 26991, 26936, 26996, 26980, 27007, 26997, 27005, 26936,
            26997, 26980, 26991, 26982, 26978, 27001};

    public static String BUILD_TYPE = decodeString(0, 7, 11075);

    public static String LIBRARY_PACKAGE_NAME = decodeString(7, 36, 26902);

    private static String decodeString(int start, int end, int xorKey) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedChars[start + i] ^ xorKey);
        }
        return new String(result);
    }

}
