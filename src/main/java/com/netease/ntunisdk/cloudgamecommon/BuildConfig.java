package com.netease.ntunisdk.cloudgamecommon;

public final class BuildConfig {
  private static short[] encoded = {7956, 7960, 7962, 8025, 7961, 7954, 7939, 7954, 7958, 7940, 7954, 8025, 7961, 7939, 7938, 7961, 7966, 7940, 7955, 7964, 8025, 7956, 7963, 7960, 7938, 7955, 7952, 7958, 7962, 7954, 7956, 7960, 7962, 7962, 7960, 7961, 11907, 11924, 11933, 11924, 11920, 11906, 11924, 4404, 4395, 4405};
  private static String decrypt(int first, int length, int key) {
    char[] decrypt = new char[length-first];
    for(int index=0; index<length-first; index++){
      decrypt[index] = (char)(encoded[first+index] ^ key);
    }
    return new String(decrypt);
  }

  public static final boolean DEBUG = false;

  public static final int VERSION_CODE = 1;

  public static String APPLICATION_ID = decrypt(0,36,8055);

  public static String BUILD_TYPE = decrypt(36,43,12017);

  public static final String FLAVOR = "";

  public static String VERSION_NAME = decrypt(43,46,4357);
}
