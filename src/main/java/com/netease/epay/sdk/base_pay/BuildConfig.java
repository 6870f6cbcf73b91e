package com.netease.epay.sdk.base_pay;

public final class BuildConfig {
    private static short[] codedNorString = {9141,9145,9147,9208,9144,9139,9122,9139,9143,9125,9139,9208,9139,9126,9143,9135,9208,9125,9138,9149,9208,9140,9143,9125,9139,9097,9126,9143,9135,4277,4258,4267,4258,4262,4276,4258,31496,31492,31494,31557,31493,31502,31519,31502,31498,31512,31502,31557,31502,31515,31498,31506,31557,31512,31503,31488,31557,31497,31498,31512,31502,31540,31515,31498,31506,8648,8647,8653,8667,8646,8640,8653,8606,8583,8593,8583,8603,};

    // XOR-decodes the slice [a, b) of the encoded table with key c
    private static String codedString(int a,int b,int c) {
        char[] dest = new char[(b - a)];
        for (int i = 0; i < (b - a); i++) {
            dest[i] = (char) (codedNorString[a + i] ^ c);
        }
        return new String(dest);
    }

    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 7763;
    public static String BUILD_TYPE =codedString(0x1D,0x24,0x10C7);
    @Deprecated
    public static String APPLICATION_ID =codedString(0x0,0x1D,0x23D6);
    public static String LIBRARY_PACKAGE_NAME =codedString(0x24,0x41,0x7B6B);
    public static final String FLAVOR = "";
    public static String VERSION_NAME = codedString(0x41,0x4D,0x21A9);

}
