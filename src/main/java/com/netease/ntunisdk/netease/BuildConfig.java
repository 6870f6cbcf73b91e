package com.netease.ntunisdk.netease;

public final class BuildConfig {
  private static String decodeString(int start, int end, int xor) {
    char[] decoded = new char[end - start];
    for (int i = 0; i < end - start; i++) {
      decoded[i] = (char) (encodedStrings[start + i] ^ xor);
    }
    return new String(decoded);
  }
  private static short[] encodedStrings = new short[] {8420, 8424, 8426, 8361, 8425, 8418, 8435, 8418, 8422, 8436, 8418, 8361, 8425, 8435, 8434, 8425, 8430, 8436, 8419, 8428, 8361, 8425, 8418, 8435, 8418, 8422, 8436, 8418, 11213, 11226, 11219, 11226, 11230, 11212, 11226, 14850, 14877, 14851};
  public static final boolean DEBUG = false;
  public static String APPLICATION_ID = decodeString(0, 28, 8327);
  public static String BUILD_TYPE = decodeString(28, 35, 11199);
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static String VERSION_NAME = decodeString(35, 38, 14899);
}
