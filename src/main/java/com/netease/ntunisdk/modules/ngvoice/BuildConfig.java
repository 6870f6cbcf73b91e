package com.netease.ntunisdk.modules.ngvoice;

public final class BuildConfig {

  public static final boolean DEBUG = false;
  public static final String FLAVOR = "";

  public static final int VERSION_CODE = 126;

    private static short encodedStrings[] = {780, 768, 770, 833, 778, 791, 782, 770, 799, 771, 778, 833, 770, 768, 779, 794, 771, 778, 796, 816, 769, 776, 793, 768, 774, 780, 778, 4723, 4708, 4717, 4708, 4704, 4722, 4708, 14657, 14686, 14658, 14686, 14662};
  public static String APPLICATION_ID = decodeString(0,27,879);
  public static String BUILD_TYPE = decodeString(27,34,4609);

  public static String VERSION_NAME = decodeString(34,39,14704);

    // Decodes the XOR-encoded entries from offset up to (not including) length with the given key
    private static String decodeString(int offset, int length, int key){
        char[] res = new char[length-offset];
        for(int i=0;i<length-offset;i++){
            res[i] = (char)(encodedStrings[offset+i]^key);
        }
        return new String(res);
    }
}
