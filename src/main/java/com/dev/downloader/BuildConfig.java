package com.dev.downloader;

public final class BuildConfig {
  private static short[] encoded = { 3281, 3293, 3295, 3228, 3286, 3287, 3268, 3228, 3286, 3293, 3269, 3292, 3294, 3293, 3283, 3286, 3287, 3264, 10340, 10355, 10362, 10355, 10359, 10341, 10355, 26076, 26064, 26066, 26001, 26075, 26074, 26057, 26001, 26075, 26064, 26056, 26065, 26067, 26064, 26078, 26075, 26074, 26061, 8374, 8363, 8374, 8363, 8375 };

  @Deprecated
  public static String APPLICATION_ID = decode( 0, 18, 3250 );

  public static String BUILD_TYPE = decode( 18, 25, 10262 );
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "";
  public static String LIBRARY_PACKAGE_NAME = decode( 25, 43, 26047 );
  public static String VERSION_NAME = decode( 43, 48, 8325 );

  // mã phiên bản 
  public static final int VERSION_CODE = 332;
  
  private static String decode( int start, int end, int key )
   {
    char[] o = new char[ end - start ];
    
    for ( int i = 0; i < end - start; i ++ )
      o[ i ] = (char)( encoded[ start + i ] ^ key );
    
    return new String( o );
   }
}
