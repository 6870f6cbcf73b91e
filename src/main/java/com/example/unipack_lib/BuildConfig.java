package com.example.unipack_lib;

public final class BuildConfig {
    public static String APPLICATION_ID;
    public static String BUILD_TYPE;
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static String VERSION_NAME;

    // XOR-encoded character data for the string constants
    private static short[] encoded = new short[]{6429, 6417, 6419, 6480, 6427, 6406, 6431, 6419, 6414, 6418, 6427, 6480, 6411, 6416, 6423, 6413, 6426, 6421, 6433, 6425, 6419, 6428, 6412, 6423, 6426, 6425, 6427, 5867, 5884, 5877, 5884, 5880, 5866, 5884, 15463, 15480, 15462};

    static {
        APPLICATION_ID = decode(0, 27, 6526);
        BUILD_TYPE = decode(27, 34, 5785);
        VERSION_NAME = decode(34, 37, 15446);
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
