package com.netease.uu.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  private static short[] encodedChars = {11461, 11474, 11483, 11474, 11478, 11460, 11474, 26923, 26919, 26917, 26982, 26918, 26925, 26940, 26925, 26921, 26939, 26925, 26982, 26941, 26941, 26982, 26939, 26924, 26915,};
  static public String BUILD_TYPE = decodeString(0, 7, 11447);
  static public String LIBRARY_PACKAGE_NAME = decodeString(7, 25, 26952);
  private static String decodeString(int start, int end, int xor) {
    char[] chars = new char[end - start];
    for (int i = 0; i < end - start; i++) chars[i] = (char) (encodedChars[start + i] ^ xor);
    return new String(chars);
  }

}
