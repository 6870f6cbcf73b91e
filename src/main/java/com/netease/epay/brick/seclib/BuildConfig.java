package com.netease.epay.brick.seclib;

public final class BuildConfig {
    public static final boolean DEBUG = false; // BuildConfig.DEBUG
    public static String APPLICATION_ID = decode(0,29,6432); // BuildConfig.APPLICATION_ID
    public static String BUILD_TYPE = decode(29,36,14611); // BuildConfig.BUILD_TYPE
    public static final int VERSION_CODE = 1;
    public static String VERSION_NAME = decode(36,41,12329);
    public static final String FLAVOR = "";
    private static short[] encodedData = {6467,6479,6477,6414,6478,6469,6484,6469,6465,6483,6469,6414,6469,6480,6465,6489,6414,6466,6482,6473,6467,6475,6414,6483,6469,6467,6476,6473,6466,14689,14710,14719,14710,14706,14688,14710,12312,12295,12313,12295,12305  };
    
      private static String decode(int START,int END,int KEY) {
        char[] encodedchars = new char[END - START];
        for (int i = 0; i < END - START; i++) {
            encodedchars[i] = (char)(encodedData[START+ i] ^ KEY);
        }
        return new String(encodedchars);
    }
}
