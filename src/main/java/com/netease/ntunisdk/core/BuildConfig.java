package com.netease.ntunisdk.core;

public final class BuildConfig {
  private static short[] encoded = {7378, 7390, 7388, 7327, 7391, 7390, 7376, 7385, 7327, 7378, 7390, 7363, 7380, 9350, 9361, 9368, 9361, 9365, 9351, 9361, 29763, 29775, 29773, 29710, 29774, 29775, 29761, 29768, 29710, 29763, 29775, 29778, 29765, 9901, 9906, 9900};
  private static String decrypt(int first, int length, int key) {
    char[] decrypt = new char[length-first];
    for(int index=0; index<length-first; index++){
      decrypt[index] = (char)(encoded[first+index] ^ key);
    }
    return new String(decrypt);
  }

  public static final boolean DEBUG = false;

  public static final int VERSION_CODE = 1;

  public static String VERSION_NAME = decrypt(33,36,9884);

  public static final String FLAVOR = "";

  @Deprecated
  public static String APPLICATION_ID = decrypt(0,13,7345);

  public static String BUILD_TYPE = decrypt(13,20,9460);

  public static String LIBRARY_PACKAGE_NAME = decrypt(20,33,29728);
}
