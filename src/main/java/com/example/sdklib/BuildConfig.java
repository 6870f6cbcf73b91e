package com.example.sdklib;

public final class BuildConfig {
    @Deprecated
    public static String APPLICATION_ID;
    public static String BUILD_TYPE;
    public static final boolean DEBUG;
    public static final String FLAVOR = "";
    public static String LIBRARY_PACKAGE_NAME;
    public static final int VERSION_CODE = 1;
    public static String VERSION_NAME;

    // XOR-encoded character data for the string constants
    private static short[] encoded = new short[]{476, 474, 477, 461, 7321, 7317, 7319, 7380, 7327, 7298, 7323, 7319, 7306, 7318, 7327, 7380, 7305, 7326, 7313, 7318, 7315, 7320, 4897, 4896, 4903, 4912, 4898, 16947, 16959, 16957, 17022, 16949, 16936, 16945, 16957, 16928, 16956, 16949, 17022, 16931, 16948, 16955, 16956, 16953, 16946, 10434, 10461, 10435};

    static {
        APPLICATION_ID = decode(4, 22, 7418);
        BUILD_TYPE = decode(22, 27, 4933);
        LIBRARY_PACKAGE_NAME = decode(27, 45, 16976);
        VERSION_NAME = decode(45, 48, 10483);
        DEBUG = Boolean.parseBoolean(decode(0, 4, 424));
    }

    // Decodes the entries [start, end) of the encoded data with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }
}
