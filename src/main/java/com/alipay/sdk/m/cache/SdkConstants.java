/*
 * Holds shared constants. Three public key names are built when the class loads, each from its own
 * slice of one short array combined with a per-slice key, so their text exists only at runtime.
 */
package com.alipay.sdk.m.cache;

public final class SdkConstants {
    public static final String EMPTY = "";

    public static final int VALUE_ONE = 1;

      /**
       * The public names read the half-open ranges 0-19, 19-26 and 26-37, which together cover all
       * 37 entries without overlapping.
       */
      private static short[] ENCODED_STRINGS = { 3276,3264,3266,3201,3289,3270,3289,3264,3201,3270,3275,3274,3265,3291,3270,3273,3270,3274,3293,6519,6496,6505,6496,6500,6518,6496,5325,5330,5324,5330,5324,5330,5325,5330,5270,5277,5262};

     public static String KEY_NAME_B = decode(0,19,3247);
    public static String KEY_NAME_C = decode(19,26,6405);
    public static String KEY_NAME_F = decode(26,37,5372);

    public final static boolean DEBUG_MODE = false;

        // XOR-decodes ENCODED_STRINGS[start, end) with the key m
        private  static String decode(int start,int end,int m){
           // The output length is end minus start, so the slice 0-19 gives a 19-character string.
           char [] data=new char[end-start];
           for (int i=0;i<end-start;i++){
               data[i]= (char) (ENCODED_STRINGS[i+start]^m);
           }
           return new String(data);
        }
}
