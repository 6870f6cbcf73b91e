package com.netease.ntunisdk.modules.permission;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
    private static short[] encodedChars = new short[]{10024, 10020, 10022, 10085, 10021, 10030, 10047, 10030, 10026, 10040, 10030, 10085, 10021, 10047, 10046, 10021, 10018, 10040, 10031, 10016, 10085, 10022, 10020, 10031, 10046, 10023, 10030, 10040, 10085, 10043, 10030, 10041, 10022, 10018, 10040, 10040, 10018, 10020, 10021, 11035, 11020, 11013, 11020, 11016, 11034, 11020, 32395, 32391, 32389, 32454, 32390, 32397, 32412, 32397, 32393, 32411, 32397, 32454, 32390, 32412, 32413, 32390, 32385, 32411, 32396, 32387, 32454, 32389, 32391, 32396, 32413, 32388, 32397, 32411, 32454, 32408, 32397, 32410, 32389, 32385, 32411, 32411, 32385, 32391, 32390};
    @Deprecated
    public static String APPLICATION_ID = decode(0, 39, 10059);
    public static String BUILD_TYPE = decode(39, 46, 11113);
    public static String LIBRARY_PACKAGE_NAME = decode(46, 85, 32488);
    private static String decode(int start, int end, int secret) {
        char[] c = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            c[i] = (char)(encodedChars[start + i] ^ secret);
        }
        return new String(c);
    }
}
