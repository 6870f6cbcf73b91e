package com.netease.ntunisdk.modules.ngwebviewgeneral;

public final class BuildConfig {

  public static final boolean DEBUG = false;
  public static final String FLAVOR = "";

  public static final int VERSION_CODE = 1;

    private static short encodedStrings[] = {1267, 1279, 1277, 1214, 1278, 1269, 1252, 1269, 1265, 1251, 1269, 1214, 1278, 1252, 1253, 1278, 1273, 1251, 1268, 1275, 1214, 1277, 1279, 1268, 1253, 1276, 1269, 1251, 1214, 1278, 1271, 1255, 1269, 1266, 1254, 1273, 1269, 1255, 1271, 1269, 1278, 1269, 1250, 1265, 1276, 4820, 4803, 4810, 4803, 4807, 4821, 4803, 28531, 28543, 28541, 28478, 28542, 28533, 28516, 28533, 28529, 28515, 28533, 28478, 28542, 28516, 28517, 28542, 28537, 28515, 28532, 28539, 28478, 28541, 28543, 28532, 28517, 28540, 28533, 28515, 28478, 28542, 28535, 28519, 28533, 28530, 28518, 28537, 28533, 28519, 28535, 28533, 28542, 28533, 28514, 28529, 28540, 15450, 15429, 15451};
  @Deprecated
  public static String APPLICATION_ID = decodeString(0,45,1168);
  public static String BUILD_TYPE = decodeString(45,52,4774);
  public static String LIBRARY_PACKAGE_NAME = decodeString(52,97,28432);

  public static String VERSION_NAME = decodeString(97,100,15467);

    // Decodes the XOR-encoded entries from offset up to (not including) length with the given key
    private static String decodeString(int offset, int length, int key){
        char[] res = new char[length-offset];
        for(int i=0;i<length-offset;i++){
            res[i] = (char)(encodedStrings[offset+i]^key);
        }
        return new String(res);
    }
}
