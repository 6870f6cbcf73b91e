package com.netease.ntunisdk.protocolapp;

public final class BuildConfig {

    private static short[] encodedChars = { 716, 704, 706, 641, 714, 727, 718, 706, 735, 707, 714, 641, 705, 731, 730, 732, 714, 733, 735, 733, 704, 731, 704, 716, 704, 707, 12530, 12517, 12524, 12517, 12513, 12531, 12517, 8207, 8208, 8206 };
    public static String APPLICATION_ID = decodeString(0, 26, 687);
    public static String BUILD_TYPE = decodeString(26, 33, 12416);
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static String VERSION_NAME = decodeString(33, 36, 8254);

    private static String decodeString(int si, int ei, int key_le_str) {
        int len = ei - si;
        char[] arr = new char[len];
        for (int i = 0; i < len; i++) {
            short e_char = encodedChars[si + i];
            int xr = key_le_str ^ (int)e_char;
            arr[i] = (char)xr;
        }
        return new String(arr);
    }

    public static final boolean DEBUG = false;
}
