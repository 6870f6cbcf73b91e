package com.netease.ntunisdk.aas;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  private static short[] DECODE_TABLE = {
      7130, 7126, 7124, 7063, 7127, 7132, 7117, 7132, 7128, 7114, 7132, 7063, 7127, 7117,
      7116, 7127, 7120, 7114, 7133, 7122, 7063, 7128, 7128, 7114, 14844, 14827, 14818, 14827, 14831, 14845, 14827,
      14448, 14447, 14449
  };

  public static String APPLICATION_ID = decodeString(0,24,7097);
  public static String BUILD_TYPE = decodeString(24,31,14734);
  public static String VERSION_NAME = decodeString(31,34,14401);

  private static String decodeString(int i,int end,int k){
    char[] charArr = new char[end-i];
    int index = 0;
    while(i<end){
      charArr[index] = (char)(DECODE_TABLE[i++] ^ k);
      index++;
    }
    return new String(charArr);
  }
}
