package com.netease.ngpush.flyme;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static String APPLICATION_ID;
    public static String BUILD_TYPE;
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static String VERSION_NAME;

    private static short[] encryptedShorts = {7801, 7797, 7799, 7732, 7796, 7807, 7790, 7807, 7803, 7785, 7807, 7732, 7796, 7805, 7786, 7791, 7785, 7794, 7732, 7804, 7798, 7779, 7799, 7807, 14346, 14365, 14356, 14365, 14361, 14347, 14365, 11287, 11272, 11286};

    static {
        APPLICATION_ID = decryptString(0, 24, 7706);
        BUILD_TYPE = decryptString(24, 31, 14456);
        VERSION_NAME = decryptString(31, 34, 11302);
    }
    
    private static String decryptString(int start, int end, int key) {
        char[] buffer = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            buffer[i] = (char) (encryptedShorts[start + i] ^ key);
        }
        return new String(buffer);
    }
}
