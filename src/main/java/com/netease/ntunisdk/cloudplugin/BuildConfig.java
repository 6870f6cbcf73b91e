package com.netease.ntunisdk.cloudplugin;

public final class BuildConfig {
  private static short[] encoded = {9595, 9591, 9589, 9526, 9590, 9591, 9593, 9584, 9526, 9599, 9593, 9589, 9597, 9526, 9595, 9588, 9591, 9581, 9596, 9576, 9588, 9581, 9599, 9585, 9590, 9839, 9848, 9841, 9848, 9852, 9838, 9848, 16637, 16625, 16627, 16560, 16624, 16625, 16639, 16630, 16560, 16633, 16639, 16627, 16635, 16560, 16637, 16626, 16625, 16619, 16634, 16622, 16626, 16619, 16633, 16631, 16624};
  private static String decrypt(int first, int length, int key) {
    char[] decrypt = new char[length-first];
    for(int index=0; index<length-first; index++){
      decrypt[index] = (char)(encoded[first+index] ^ key);
    }
    return new String(decrypt);
  }

  public static final boolean DEBUG = false;

  public static final int VERSION_CODE = -1;

  public static final String VERSION_NAME = "";

  public static final String FLAVOR = "";

  @Deprecated
  public static String APPLICATION_ID = decrypt(0,25,9496);

  public static String BUILD_TYPE = decrypt(25,32,9757);

  public static String LIBRARY_PACKAGE_NAME = decrypt(32,57,16542);
}
