package com.netease.ntunisdk.okhttp;

public final class BuildConfig {

  private static short[] encryptedChars = {5525, 5529, 5531, 5592, 5528, 5523, 5506, 5523, 5527, 5509, 5523, 5592, 5528, 5506, 5507, 5528, 5535, 5509, 5522, 5533, 5592, 5529, 5533, 5534, 5506, 5506, 5510, 14115, 14132, 14141, 14132, 14128, 14114, 14132, 29149, 29137, 29139, 29072, 29136, 29147, 29130, 29147, 29151, 29133, 29147, 29072, 29136, 29130, 29131, 29136, 29143, 29133, 29146, 29141, 29072, 29137, 29141, 29142, 29130, 29130, 29134, 9886, 9859, 9884, 9887, 9859, 9884, 9887};

  private static String decryptString(int start, int end, int key) {
    char[] decryptedChars = new char[end - start];
    for(int i = 0; i < end - start; i++) {
      decryptedChars[i] = (char) (encryptedChars[start + i] ^ key);
    }
    return new String(decryptedChars);
  }

  public static final boolean DEBUG = false;
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
 
  
  @Deprecated
  public static String APPLICATION_ID = decryptString(0, 27, 5622);
  public static String BUILD_TYPE = decryptString(27, 34, 14161);
  public static String LIBRARY_PACKAGE_NAME = decryptString(34, 61, 29118);
 
  public static String VERSION_NAME = decryptString(61, 68, 9901);
}
