package com.netease.epay.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  private static short[] encodedChars = {8885, 8889, 8891, 8952, 8888, 8883, 8866, 8883, 8887, 8869, 8883, 8952, 8883, 8870,
          8887, 8879, 8952, 8869, 8882, 8893, 10501, 10514, 10523, 10514, 10518, 10500, 10514, 4374, 4361, 4375};
  public static String APPLICATION_ID = decode(0, 20, 8918);
  public static String BUILD_TYPE = decode(20, 27, 10615);
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static String VERSION_NAME = decode(27, 30, 4391);
  private static String decode(int start, int end, int key) {
    char[] chars = new char[end - start];
    for (int i = 0; i < end - start; i++) {
      chars[i] = (char) (encodedChars[start + i] ^ key);
    }
    return new String(chars);
  }
}
