package com.netease.unisdk.ngvoice2.extend;

public final class BuildConfig {

    private static short[] encodedChars = new short[] { 8089, 8085, 8087, 8148, 8095, 8066, 8091, 8087, 8074, 8086, 8095, 8148, 8079, 8084, 8083, 8073, 8094, 8081, 8101, 8084, 8093, 8076, 8085, 8083, 8089, 8095, 9607, 9616, 9625, 9616, 9620, 9606, 9616, 12203, 12212, 12200, 12212, 12205 };
    public static final boolean DEBUG = false;
    public static String APPLICATION_ID = decodeString(0, 26, 8186);
    public static String BUILD_TYPE = decodeString(26, 33, 9717);
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 127;
    public static String VERSION_NAME = decodeString(33, 38, 12186);

    private static String decodeString(int from, int to, int key) {
        char[] chars = new char[to - from];
        for (int i = 0; i < to - from; i++)
            chars[i] = (char) (encodedChars[from + i] ^ key);
        return new String(chars);
    }
}
