package galbezo.lib;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    // Must be initialized before the decoded fields below.
    private static short[] encodedChars = new short[]{
            6929, 6912, 6924, 6927, 6927,
            6918, 6912, 6935, 6989, 6927,
            6922, 6913, 11041, 11062, 11071,
            11062, 11058, 11040, 11062, 17492,
            17477, 17481, 17482, 17482, 17475,
            17477, 17490, 17416, 17482, 17487,
            17476, 14185, 14198, 14184
    };
    @Deprecated public static String APPLICATION_ID = decode(0, 12, 7011);
    public static String BUILD_TYPE = decode(12, 19, 11091);
    public static String LIBRARY_PACKAGE_NAME = decode(19, 31, 17446);
    public static String VERSION_NAME = decode(31, 34, 14168);
    public static final int VERSION_CODE = 1;
    public static final String FLAVOR = "";

    private static String decode(int start, int end, int key) {
        char[] res = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            res[i] = (char) (encodedChars[start+i] ^ key);
        }

        return new String(res);
    }
}
