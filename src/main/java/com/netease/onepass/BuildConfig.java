package com.netease.onepass;

public final class BuildConfig {
    public static final boolean DEBUG = false;

    private static short[] encodedData = {983, 987, 985, 922, 986, 977, 960, 977, 981, 967, 977, 922, 987, 986, 977, 964, 981, 967, 967, 15346, 15333, 15340, 15333, 15329, 15347, 15333, 4199, 4216, 4198,};
    public static String APPLICATION_ID = decodeString(0, 19, 948);;

    public static String BUILD_TYPE = decodeString(19, 26, 15232);
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;

    public static String VERSION_NAME = decodeString(26, 29, 4182);

    private static String decodeString(int start, int len, int key) {
        char[] data = new char[len - start];
        for (int i = 0; i < len - start; i++) {
            data[i] = (char) (encodedData[start + i] ^ key);
        }
        return new String(data);
    }
}
