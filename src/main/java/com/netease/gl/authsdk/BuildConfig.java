package com.netease.gl.authsdk;

public final class BuildConfig {
    private static short[] encodedChars = {
    		        357, 361, 363, 296, 360, 355, 370, 355, 359, 373, 355, 296, 353, 362, 296, 359, 371, 370,
    		        366, 373, 354, 365, 14240, 14263, 14270, 14263, 14259, 14241, 14263, 6125, 6130, 6124};
    private static String xorDecode(int start, int end, int xorKey) {
    		     char[] result = new char[end - start];
    		     for (int i = 0; i < end - start; i ++) {
    		     	result[i] = (char) (encodedChars[i + start] ^ xorKey);
    		     }
    			     
    		     return new String(result);
    }

    public static final boolean DEBUG = false;
    public static String APPLICATION_ID = xorDecode(0, 22, 262);
    public static String BUILD_TYPE = xorDecode(22, 29, 14290);
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static String VERSION_NAME = xorDecode(29, 32, 6108);
}
