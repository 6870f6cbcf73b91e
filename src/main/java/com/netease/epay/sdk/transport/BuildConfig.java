package com.netease.epay.sdk.transport;

public final class BuildConfig {
  private static short[] ENCODED_DATA = {
      9922, 9934, 9932, 9871, 9935, 9924, 9941, 9924, 9920, 9938, 9924, 9871, 9924, 9937, 9920, 9944, 9871, 9938, 9925, 9930, 9871, 9941, 9939, 9920, 9935, 9938, 9937, 9934, 9939, 9941, 11456, 11479, 11486, 11479, 11475, 11457, 11479, 25412, 25416, 25418, 25353, 25417, 25410, 25427, 25410, 25414, 25428, 25410, 25353, 25410, 25431, 25414, 25438, 25353, 25428, 25411, 25420, 25353, 25427, 25429, 25414, 25417, 25428, 25431, 25416, 25429, 25427,  9238, 9241, 9235, 9221, 9240, 9246, 9235, 9280, 9305, 9295, 9305, 9285 };

  // Decodes an XOR-obfuscated string from ENCODED_DATA[start, end).
  private static String decode(int start, int end, int xorVal) {
    char[] retChars = new char[end - start];
    for (int i = 0; i < (end - start); ++i) {
      retChars[i] = (char) ((ENCODED_DATA[start + i] ^ xorVal));
    }
    return new String(retChars);
  }
  
  public static final boolean DEBUG = false;
  @Deprecated
  public static String APPLICATION_ID = decode(0, 30, 9889);
  public static String BUILD_TYPE = decode(30, 37, 11442);
  public static final String FLAVOR = "";
  public static String LIBRARY_PACKAGE_NAME = decode(37, 67, 25383);
  public static final int VERSION_CODE = 7763;
  public static String VERSION_NAME = decode(67, 79, 9335);
}
