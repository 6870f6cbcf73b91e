package com.netease.ntunisdk.modules.base;

/**
 * Fields from default config.
 */
public final class BuildConfig {
  public final static boolean DEBUG = false;
  private static short[] scrambledChars = new short[]{9101, 9089, 9091, 9152, 9088, 9099, 9114, 9099, 9103, 9117,
          9099, 9152, 9088, 9114, 9115, 9088, 9095, 9117, 9098, 9093, 9152, 9091, 9089, 9098, 9115, 9090, 9099,
          9117, 9152, 9100, 9103, 9117, 9099, 15004, 14987, 14978, 14987, 14991, 15005, 14987, 5014, 5001, 5015};
  public static String APPLICATION_ID = decodeString(0, 33, 9198);
  public static String BUILD_TYPE = decodeString(33, 40, 15086);
  public final static String FLAVOR = "";
  public final static int VERSION_CODE = 1;
  public static String VERSION_NAME = decodeString(40, 43, 5031);

  /**
   * XOR-decodes the range [start, end) of scrambledChars with the given key.
   */
  private static String decodeString(int start, int end, int key) {
    char[] chars = new char[end - start];
    for (int index = 0; index < end - start; index++) {
      chars[index] = (char) (scrambledChars[start + index] ^ key);
    }
    return new String(chars);
  }
}
