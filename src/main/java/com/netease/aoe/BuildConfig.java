package com.netease.aoe;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    private static short[] encodedChars = { 550, 554, 552, 619, 555, 544, 561, 544, 548, 566, 544, 619, 548, 554, 544, 10335, 10312, 10305,
            10312, 10316, 10334, 10312, 29715, 29727, 29725, 29790, 29726, 29717, 29700, 29717, 29713, 29699, 29717, 29790, 29713, 29727,
            29717, 8262, 8281, 8263 };
    @Deprecated
    public static String APPLICATION_ID= decodeString(0,15,581);
    public static String BUILD_TYPE=decodeString(15,22,10285);
    public static final String FLAVOR="";
    public static final int VERSION_CODE=1;
    public static String VERSION_NAME = decodeString(37,40,8311);
    public static String LIBRARY_PACKAGE_NAME = decodeString(22,37,29808);

    private static String decodeString(int start, int end, int key) {
        char[] charArray = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            charArray[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(charArray);
    }
}
