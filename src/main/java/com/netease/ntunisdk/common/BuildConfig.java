package com.netease.ntunisdk.common;

public final class BuildConfig {
  private static short[] encoded = {9522, 9509, 9516, 9509, 9505, 9523, 9509, 26361, 26357, 26359, 26292, 26356, 26367, 26350, 26367, 26363, 26345, 26367, 26292, 26356, 26350, 26351, 26356, 26355, 26345, 26366, 26353, 26292, 26361, 26357, 26359, 26359, 26357, 26356};
  private static String decrypt(int first, int length, int key) {
    char[] decrypt = new char[length-first];
    for(int index=0; index<length-first; index++){
      decrypt[index] = (char)(encoded[first+index] ^ key);
    }
    return new String(decrypt);
  }

  public static final boolean DEBUG = false;

  public static String BUILD_TYPE = decrypt(0,7,9536);

  public static String LIBRARY_PACKAGE_NAME = decrypt(7,34,26266);
}
