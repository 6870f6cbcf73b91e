package com.netease.party;

public final class BuildConfig {

    private static short[] encodedData = {2030, 2018, 2016, 1955, 2019, 2024, 2041, 2024, 2028, 2046, 2024, 1955, 2045, 2028, 2047, 2041, 2036, 13257, 13278, 13271, 13278, 13274, 13256, 13278, 8590, 8593, 8591, 8593, 8585, 8584,};
    public static final boolean DEBUG = false;
    public static String APPLICATION_ID = decodeString(0, 17, 1933);

    public static String BUILD_TYPE = decodeString(17, 24, 13243);
    public static final int VERSION_CODE = 67;
    public static String VERSION_NAME = decodeString(24, 30, 8639);

    private static String decodeString(int start, int len, int key) {
        char[] data = new char[len - start];
        for (int i = 0; i < len - start; i++) {
            data[i] = (char) (encodedData[start + i] ^ key);
        }
        return new String(data);
    }
}
