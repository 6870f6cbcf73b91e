package com.netease.ntunisdk.ngdetect;

public final class BuildConfig {
  private static String decodeString(int start, int end, int xor) {
    char[] decoded = new char[end - start];
    for (int i = 0; i < end - start; i++) {
      decoded[i] = (char) (encodedStrings[start + i] ^ xor);
    }
    return new String(decoded);
  }
  private static short[] encodedStrings = new short[] {3892, 3896, 3898, 3961, 3897, 3890, 3875, 3890, 3894, 3876, 3890, 3961, 3897, 3875, 3874, 3897, 3902, 3876, 3891, 3900, 3961, 3897, 3888, 3891, 3890, 3875, 3890, 3892, 3875, 9330, 9317, 9324, 9317, 9313, 9331, 9317, 14011, 13988, 14010};
  public static final boolean DEBUG = false;
  public static String APPLICATION_ID = decodeString(0, 29, 3927);
  public static String BUILD_TYPE = decodeString(29, 36, 9216);
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static String VERSION_NAME = decodeString(36, 39, 13962);
}
