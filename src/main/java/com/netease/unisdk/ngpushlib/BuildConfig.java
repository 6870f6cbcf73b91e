package com.netease.unisdk.ngpushlib;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    private static short[] encodedChars = {6224, 6236, 6238, 6173, 6237, 6230, 6215, 6230, 6226, 6208, 6230, 6173, 6214, 6237, 6234, 6208, 6231, 6232,
            6173, 6237, 6228, 6211, 6214, 6208, 6235, 6239, 6234, 6225, 4175, 4184, 4177, 4184, 4188, 4174, 4184, 10690, 10717, 10691};
    public static String APPLICATION_ID = decodeString(0, 28, 6195);
    public static String BUILD_TYPE = decodeString(28, 35, 4157);
    public static String VERSION_NAME = decodeString(35, 38, 10739);
    public static final int VERSION_CODE = 1;
    public static final String FLAVOR = "";
    private static String decodeString(int start, int end, int magic) {
        char[] chars = new char[end-start];
        for(int i = 0; i < end-start; i++) {
            chars[i] = (char)(encodedChars[start+i] ^ magic);
        }
        return new String(chars);
    }
}
