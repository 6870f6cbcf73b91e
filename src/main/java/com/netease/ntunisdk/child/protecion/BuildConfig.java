package com.netease.ntunisdk.child.protecion;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 1;
  private static short[] encodedChars = { 2735, 2723, 2721, 2786, 2722, 2729, 2744, 2729, 2733, 2751, 2729, 2786, 2722, 2744, 2745, 2722, 2725, 2751, 2728, 2727, 2786, 2735, 2724, 2725, 2720, 2728, 2786, 2748 ,2750, 2723, 2744, 2729, 2735, 2725, 2723, 2722, 9653, 9634, 9643, 9634, 9638, 9652, 9634, 27263, 27251, 27249, 27186, 27250, 27257, 27240, 27257, 27261, 27247, 27257, 27186, 27250, 27240, 27241, 27250, 27253, 27247, 27256, 27255, 27186, 27263, 27252, 27253, 27248, 27256, 27186, 27244, 27246, 27251, 27240, 27257, 27263, 27253, 27251, 27250, 8738, 8765, 8739};
  
  public static String VERSION_NAME = decodeString(79, 82, 8723);
  
  @Deprecated
  public static String APPLICATION_ID = decodeString(0, 36, 2764);
  
  public static String BUILD_TYPE = decodeString(36, 43, 9671);
  
  public static final String FLAVOR = "";
  
  public static String LIBRARY_PACKAGE_NAME = decodeString(43, 79 ,27164);

  private static String decodeString(int start, int end, int key) {
    char[] chars = new char[(end - start)];
    for (int i = 0; i < (end - start); i++) {
      chars[i] = (char) (encodedChars[start + i] ^ key);
    }
    return new String(chars);
  }
}
