package com.netease.epay.brick.monitor;

public final class BuildConfig {
  private static short[] encodedChars = {5008, 5020, 5022, 5085, 5021, 5014, 4999, 5014, 5010, 4992, 5014, 5085, 5014, 4995, 5010, 5002, 5085, 5009, 4993, 5018, 5008, 5016, 5085, 5022, 5020, 5021, 5018, 4999, 5020, 4993, 11343, 11352, 11345, 11352, 11356, 11342, 11352, 16507, 16503, 16501, 16438, 16502, 16509, 16492, 16509, 16505,
          16491, 16509, 16438, 16509, 16488, 16505, 16481, 16438, 16506, 16490, 16497, 16507, 16499, 16438, 16501, 16503, 16502, 16497, 16492, 16503, 16490};

  public static final boolean DEBUG = false;

  @Deprecated
  public static String APPLICATION_ID = decode(0, 30, 5107);

  public static String BUILD_TYPE = decode(30, 37, 11325);

  public static final String FLAVOR = "";

  public static final int VERSION_CODE = -1;

  public static final String VERSION_NAME = "";

  public static String LIBRARY_PACKAGE_NAME = decode(37, 67, 16408);

  private static String decode(int start, int end, int key) {
    char[] chars = new char[end - start];
    for (int i = 0; i < end - start; i++) {
      chars[i] = (char) (encodedChars[start + i] ^ key);
    }
    return new String(chars);
  }
}
