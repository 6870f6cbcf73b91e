package com.netease.ntunisdk.clipboard;

public final class BuildConfig {
  private static short[] encodedStrings = {5182, 5170, 5168, 5235, 5171, 5176, 5161, 5176, 5180, 5166, 5176, 5235, 5171, 5161, 5160, 5171, 5172, 5166, 5177, 5174, 5235, 5182, 5169, 5172, 5165, 5183, 5170, 5180, 5167, 5177, 4709, 4722, 4731, 4722, 4726, 4708, 4722, 15799, 15784, 15798};
  public static final boolean DEBUG = false;
  // Fields from product flavors
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static String APPLICATION_ID = decodeString(0, 30, 5213);
  public static String BUILD_TYPE = decodeString(30, 37, 4631);
  public static String VERSION_NAME = decodeString(37, 40, 15750);

  // XOR-decodes the slice [start, end) of encodedStrings with the given key.
  private static String decodeString(int start, int end, int key) {
      char[] chars = new char[(end - start)];
      for (int i = 0; i < end - start; i++) {
          chars[i] = (char) (encodedStrings[start + i] ^ key);
      }
      return new String(chars);
  }
}
