package com.netease.sdk.notificationkit;

public final class BuildConfig {
    private static short[] encodedStrings = {3587, 3599, 3597, 3662, 3598, 3589, 3604, 3589, 3585, 3603, 3589, 3662, 3603, 3588, 3595, 3662, 3598, 3599, 3604, 3593, 3590, 3593, 3587, 3585, 3604, 3593, 3599, 3598, 3595, 3593, 3604, 12971, 12988, 12981, 12988, 12984, 12970, 12988, 32165, 32169, 32171, 32232, 32168, 32163, 32178, 32163, 32167, 32181, 32163, 32232, 32181, 32162, 32173, 32232, 32168, 32169, 32178, 32175, 32160, 32175, 32165, 32167, 32178, 32175, 32169, 32168, 32173, 32175, 32178, 6106, 6085, 6107};

    public static final boolean DEBUG = false;
    @Deprecated
    public static String APPLICATION_ID = BuildConfig.decodeString(0, 31, 3680);
    public static String BUILD_TYPE = BuildConfig.decodeString(31, 38, 13017);
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static String VERSION_NAME = BuildConfig.decodeString(69, 72, 6123);
    public static String LIBRARY_PACKAGE_NAME = BuildConfig.decodeString(38, 69, 32198);

    // XOR-decodes the slice [start, len) of encodedStrings with the given key
    private static String decodeString(int start, int len, int key) {
        char[] chars = new char[len - start];

        for (int i = 0; i < len - start; ++i) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

}
