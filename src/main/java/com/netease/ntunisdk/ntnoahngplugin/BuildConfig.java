package com.netease.ntunisdk.ntnoahngplugin;

public final class BuildConfig {

  private static short[] encryptedChars = {1195, 1191, 1189, 1254, 1190, 1197, 1212, 1197, 1193, 1211, 1197, 1254, 1190, 1212, 1213, 1190, 1185, 1211, 1196, 1187, 1254, 1190, 1212, 1190, 1191, 1193, 1184, 1190, 1199, 1208, 1188, 1213, 1199, 1185, 1190, 11998, 11977, 11968, 11977, 11981, 11999, 11977, 10838, 10825, 10839};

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
 
  public static String APPLICATION_ID = decryptString(0, 35, 1224);
  public static String BUILD_TYPE = decryptString(35, 42, 11948);
 
  public static String VERSION_NAME = decryptString(42, 45, 10855);
}
