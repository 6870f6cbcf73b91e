package com.valtetor.cloud.instance;

public final class BuildConfig {
   public static final boolean DEBUG = false;
   private static short[] encoded = new short[]{10687, 10664, 10657, 10664, 10668, 10686, 10664, 17309, 17297, 17299, 17360, 17299, 17303, 17309, 17292, 17297, 17360, 17309, 17298, 17297, 17291, 17306, 17360, 17303, 17296, 17293, 17290, 17311, 17296, 17309, 17307, 22196, 22193, 22179, 22200, 22197, 22206, -17617, -17616, -17618, -17616, -17618};
   public static String BUILD_TYPE;
   public static String LIBRARY_PACKAGE_NAME;
   public static String SOURCE;
   public static String VERSION;

   // Decodes an XOR-masked slice of the table into a string.
   private static String decrypt(int start, int end, int key) {
      char[] newChars = new char[end - start];
      for(int i = 0; i < end - start; i++) {
         newChars[i] = (char)(encoded[start + i] ^ key);
      }
      return new String(newChars);
   }

   static {
      VERSION = decrypt(37, 42, -17634);
      BUILD_TYPE = decrypt(0, 7, 10701);
      SOURCE = decrypt(31, 37, 22224);
      LIBRARY_PACKAGE_NAME = decrypt(7, 31, 17406);
   }
}
