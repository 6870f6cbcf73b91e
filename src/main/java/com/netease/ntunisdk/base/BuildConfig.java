package com.netease.ntunisdk.base;

public final class BuildConfig {
  /** XOR-decodes the slice [start, end) of encodedChars with the given key. */
  private static final String decodeString(int start,int end,int xor){
    char[] result=new char[end-start];
    for(int index=0;index<end-start;index++){
      result[index]=(char)(xor ^ encodedChars[start+index]);
    }
    return new String(result);
  }

  private static short[] encodedChars =
      {7832,7828,7830,7893,7829,7838,7823,7838,7834,7816,7838,7893,7829,7823,7822,7829,7826,7816,7839,
       7824,7893,7833,7834,7816,7838,15553,15574,15583,15574,15570,15552,15574,27157,27161,27163,27224,
       27160,27155,27138,27155,27159,27141,27155,27224,27160,27138,27139,27160,27167,27141,27154,
       27165,27224,27156,27159,27141,27155,11415,11400,11414,};
  @Deprecated public static String APPLICATION_ID = decodeString(0,25,7931);
  public static String BUILD_TYPE = decodeString(25,32,15539);
  public static String LIBRARY_PACKAGE_NAME = decodeString(32,57,27254);
  public static String VERSION_NAME = decodeString(57,60,11430);
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 1;
  public static final String FLAVOR = "";
}
