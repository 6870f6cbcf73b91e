package com.netease.sdk.notification;

public final class BuildConfig {
    private static short[] encodedStrings = {1923, 1935, 1933, 1998, 1934, 1925, 1940, 1925, 1921, 1939, 1925, 1998, 1939, 1924, 1931, 1998, 1934, 1935, 1940, 1929, 1926, 1929, 1923, 1921, 1940, 1929, 1935, 1934, 10147, 10164, 10173, 10164, 10160, 10146, 10164, 8428, 8435, 8429};

    public static final boolean DEBUG = false;
    public static String APPLICATION_ID = BuildConfig.decodeString(0, 28, 2016);
    public static String BUILD_TYPE = BuildConfig.decodeString(28, 35, 10193);
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static String VERSION_NAME = BuildConfig.decodeString(35, 38, 8413);

    // XOR-decodes the slice [start, len) of encodedStrings with the given key
    private static String decodeString(int start, int len, int key) {
        char[] chars = new char[len - start];

        for (int i = 0; i < len - start; ++i) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

}
