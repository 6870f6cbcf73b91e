package com.netease.ntunisdk.ngpush;

public final class BuildConfig {

  private static short[] encryptedChars = {7273, 7269, 7271, 7204, 7268, 7279, 7294, 7279, 7275, 7289, 7279, 7204, 7295, 7268, 7267, 7289, 7278, 7265, 7204, 7290, 7295, 7289, 7266, 7204, 7275, 7268, 7278, 7288, 7269, 7267, 7278, 14909, 14890, 14883, 14890, 14894, 14908, 14890, 10976, 11007, 10977};

  private static String decryptString(int start, int end, int key) {
    char[] decryptedChars = new char[end - start];
    for(int i = 0; i < end - start; i++) {
      decryptedChars[i] = (char) (encryptedChars[start + i] ^ key);
    }
    return new String(decryptedChars);
  }

  public static final boolean DEBUG = false;
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
 
  public static String APPLICATION_ID = decryptString(0, 31, 7178);
  public static String BUILD_TYPE = decryptString(31, 38, 14927);
 
  public static String VERSION_NAME = decryptString(38, 41, 10961);
}
