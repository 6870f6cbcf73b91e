package com.netease.unisdk.ngvoice2;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    private static short[] encodedChars = {7039, 7027, 7025, 6962, 7026, 7033, 7016, 7033, 7037, 7023, 7033, 6962, 7017, 7026, 7029, 7023, 7032, 7031,
            6962, 7026, 7035, 7018, 7027, 7029, 7039, 7033, 6958, 10731, 10748, 10741, 10748, 10744, 10730, 10748, 5292, 5299, 5295, 5299, 5291};
    public static String APPLICATION_ID = decodeString(0, 27, 6940);
    public static String BUILD_TYPE = decodeString(27, 34, 10649);
    public static String VERSION_NAME = decodeString(34, 39, 5277);
    public static final int VERSION_CODE = 126;
    public static final String FLAVOR = "";
    private static String decodeString(int start, int end, int magic) {
        char[] chars = new char[end-start];
        for(int i = 0; i < end-start; i++) {
            chars[i] = (char)(encodedChars[start+i] ^ magic);
        }
        return new String(chars);
    }
}
