package com.netease.ntunisdk.lib_project;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  private static short[] encodedChars = {9189, 9193, 9195, 9128, 9192, 9187, 9202, 9187, 9191, 9205, 9187, 9128, 9192, 9202, 9203, 9192, 9199, 9205, 9186, 9197, 9128, 9194, 9199, 9188, 9177, 9206, 9204, 9193, 9196, 9187, 9189, 9202, 11131, 11116, 11109, 11116, 11112, 11130, 11116, 4593, 4590, 4592};
  public static String APPLICATION_ID = decodeString(0, 32, 9094);
  public static String BUILD_TYPE = decodeString(32, 39, 11017);
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static String VERSION_NAME = decodeString(39, 42, 4544);

  private static String decodeString(int start, int end, int prime) {
    char[] chars = new char[end - start];
    for (int i = 0; i < end - start; i++) {
      chars[i] = (char) (encodedChars[start + i] ^ prime);
    }
    return new String(chars);
  }
}
