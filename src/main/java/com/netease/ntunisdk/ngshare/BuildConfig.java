package com.netease.ntunisdk.ngshare;

public final class BuildConfig {

  private static short[] encryptedChars = {6636, 6624, 6626, 6561, 6625, 6634, 6651, 6634, 6638, 6652, 6634, 6561, 6652, 6653, 6590, 6591, 6590, 11725, 11738, 11731, 11738, 11742, 11724, 11738, 6008, 5991, 6009};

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
 
  public static String APPLICATION_ID = decryptString(0, 17, 6543);
  public static String BUILD_TYPE = decryptString(17, 24, 11711);
 
  public static String VERSION_NAME = decryptString(24, 27, 5961);
}
