package com.netease.utils;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  private static short[] encodedChars = {4122, 4109, 4100, 4109, 4105, 4123, 4109, 32260, 32264, 32266, 32329, 32265, 32258, 32275, 32258, 32262, 32276, 32258, 32329, 32274, 32275, 32270, 32267, 32276,};
  public static String BUILD_TYPE = decodeString(0, 7, 4200);
  public static String LIBRARY_PACKAGE_NAME = decodeString(7, 24, 32359);
  private static String decodeString(int start, int end, int xor) {
    char[] chars = new char[end - start];
    for (int i = 0; i < end - start; i++) chars[i] = (char) (encodedChars[start + i] ^ xor);
    return new String(chars);
  }

}
