package com.netease.unisdk.gmbridgelib;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    private static short[] encodedChars = {9022, 9001, 8992, 9001, 9005, 9023, 9001, 30631, 30635, 30633, 30698, 30634, 30625, 30640, 30625, 30629,
            30647, 30625, 30698, 30641, 30634, 30637, 30647, 30624, 30639, 30698, 30627, 30633, 30630, 30646, 30637, 30624, 30627, 30625, 30632, 30637,
            30630};
    public static String BUILD_TYPE = decodeString(0, 7, 9036);
    public static String LIBRARY_PACKAGE_NAME = decodeString(7, 37, 30660);
    private static String decodeString(int start, int end, int magic) {
        char[] chars = new char[end-start];
        for(int i = 0; i < end-start; i++) {
            chars[i] = (char)(encodedChars[start+i] ^ magic);
        }
        return new String(chars);
    }
}
