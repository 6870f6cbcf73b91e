package com.netease.ntunisdk.protocollib;

public final class BuildConfig {

    private static short[] encodedChars = { 1733, 1737, 1739, 1672, 1736, 1731, 1746, 1731, 1735, 1749, 1731, 1672, 1736, 1746, 1747, 1736, 1743, 1749, 1730, 1741, 1672, 1750, 1748, 1737, 1746, 1737, 1733, 1737, 1738, 1738, 1743, 1732, 6040, 6031, 6022, 6031, 6027, 6041, 6031, 17993, 17989, 17991, 17924, 17988, 17999, 18014, 17999, 17995, 18009, 17999, 17924, 17988, 18014, 18015, 17988, 17987, 18009, 17998, 17985, 17924, 18010, 18008, 17989, 18014, 
        17989, 17993, 17989, 17990, 17990, 17987, 17992, 15760, 15759, 15761 };
    @Deprecated
    public static String APPLICATION_ID = decodeString(0, 32, 1702);
    public static String BUILD_TYPE = decodeString(32, 39, 6122);
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static String VERSION_NAME = decodeString(71, 74, 15777);
    public static String LIBRARY_PACKAGE_NAME = decodeString(39, 71, 17962);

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
