package com.netease.godlikeshare;

public final class BuildConfig {
  private static String decrypt(int startPosition, int endPosition, int keyIndex) {
    char[] chars = new char[endPosition - startPosition];

    for(int i=0; i<endPosition - startPosition; i++) {
      chars[i] = (char)(encodedChars[startPosition + i] ^ keyIndex);
    }
    return new String(chars);
  }
  private static short encodedChars[] = {
          8021, 8019, 8020, 8004,
          3444, 3448, 3450, 3385, 3449, 3442, 3427, 3442, 3446, 3428, 3442, 3385, 3440, 3448, 3443, 3451, 3454, 3452, 3442, 3428, 3455, 3446, 3429, 3442,
          12292, 12293, 12290, 12309, 12295,
          29763, 29775, 29773, 29710, 29774, 29765, 29780, 29765, 29761, 29779, 29765, 29710, 29767, 29775, 29764, 29772, 29769, 29771, 29765, 29779, 29768, 29761, 29778, 29765,
          4114, 4109, 4115
  };
  @Deprecated
  public static String APPLICATION_ID = decrypt(4, 28, 3351);
  public static String BUILD_TYPE = decrypt(28, 33, 12384);
  public static String LIBRARY_PACKAGE_NAME = decrypt(33, 57, 29728);
  public static String VERSION_NAME = decrypt(57, 60, 4131);
  public static final boolean DEBUG = Boolean.parseBoolean(decrypt(0, 4, 7969));
  public static final int VERSION_CODE = 1;
  public static final String FLAVOR = "";
}
