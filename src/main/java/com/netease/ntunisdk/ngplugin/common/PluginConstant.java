/*
 * Holds shared constants for the plugin code: a few numeric settings, a URL query fragment and a
 * set of text values, most of which are rebuilt at class load from the short table by
 * decryptString. Each decoded field names a slice of the table by start and end index, plus an XOR
 * key, so the table, the indices and the keys must change together. Static initializers run top to
 * bottom, which is why the table sits above every field that decodes from it.
 */
package com.netease.ntunisdk.ngplugin.common;

public final class PluginConstant {
    /**
     * All encoded slices laid end to end and read only by decryptString; each field's end index is
     * the next field's start (0–14, 14–20, 20–23 and so on up to 591), so inserting or removing
     * entries shifts every later slice. It must stay declared before the first decoded field, or
     * class initialization reads it while it is still null and fails.
     */
    private static short[] encryptedStrings = {
            4647, 4642, 4645, 4654, 4709, 4664, 4654, 4667, 4650, 4665, 4650, 4671, 4644, 4665,
            -27911, -27922, -27933, -27930, -27923, -27908, -12520, -12519, -12540, 22967, 22974, 22956, 22967, -31129,
            -31134, -31113, -31134, -5848, -5845, -5771, -5762, -5766, -5762, -5842, -5763, -5767, -5841, -5845, -5847,
            -5764, -5764, -5848, -5844, -19712, -19705, -19707, -19598, -19708, -19595, -19706, -19594, -19597, -19594,
            -19596, -19599, -19707, -19711, -19704, -19704, -19598, -19711, -19705, -19712, -19705, -19710, -19711,
            -19711, -19597, -19599, -19703, -19712, -19712, -19596, -19709, -19705, -19597, -19707, -19711, -19704,
            -19711, -19597, -19708, -19710, -19712, -19707, -19708, -19707, -19711, -19596, -19599, -19705, -19709,
            -19596, -19706, -19598, -19706, -19596, -19708, -19703, -19595, -19595, -19596, -19709, -19703, -19594,
            -19598, -19705, -19709, -19712, -19596, -19711, -19712, -19707, -19707, -19598, -19703, -19595, -19712,
            -19596, -19710, -19712, -19710, -19712, -19598, -19710, -19599, -19595, -19711, -19710, -19703, -19707,
            -19711, -19710, -19708, -19710, -19705, -19596, -19712, -19706, 3945, 3950, 3948, 3867, 3949, 3868, 3951,
            3871, 3866, 3871, 3869, 3864, 3948, 3944, 3937, 3937, 3867, 3944, 3950, 3945, 3950, 3947, 3944, 3944, 3866,
            3864, 3936, 3945, 3945, 3869, 3946, 3950, 3944, 3869, 3867, 3947, 3866, 3950, 3868, 3944, 3946, 3867, 3866,
            3950, 3944, 3864, 3867, 3947, 3869, 3945, 3951, 3867, 3949, 3867, 3869, 3864, 3868, 3936, 3864, 3866, 3869,
            3947, 3945, 3945, 3946, 3868, 3946, 3948, 3937, 3871, 3949, 3937, 3869, 3949, 3868, 3951, 3947, 3946, 3948,
            3947, 3868, 3948, 3951, 3867, 3950, 3866, 3866, 3867, 3937, 3871, 3948, 3937, 3951, 3944, 3951, 3869, 292,
            291, 289, 342, 288, 337, 290, 338, 343, 338, 336, 341, 289, 293, 300, 300, 342, 293, 291, 292, 291, 294,
            293, 293, 343, 341, 301, 292, 292, 336, 295, 291, 341, 343, 289, 301, 336, 336, 294, 292, 336, 288, 290,
            338, 290, 343, 295, 342, 290, 289, 338, 342, 290, 293, 301, 294, 288, 341, 337, 291, 300, 293, 291, 294,
            336, 342, 341, 289, 336, 295, 338, 301, 338, 338, 338, 295, 292, 293, 293, 291, 292, 342, 295, 295, 293,
            288, 338, 289, 342, 301, 341, 336, 295, 300, 289, 294, -28802, -28914, -28915, -28919, -28924, -28806,
            -28914, -28919, -28802, -28913, -28916, -28802, -28802, -28923, -28919, -28914, -28917, -28924, -28806,
            -28803, -28807, -28916, -28919, -28807, -28924, -28917, -28914, -28914, -28915, -28803, -28918, -28801,
            -28915, -28807, -28923, -28807, -28914, -28917, -28914, -28802, -28914, -28914, -28807, -28924, -28801,
            -28808, -28808, -28801, -28806, -28916, -28802, -28913, -28914, -28916, -28802, -28924, -28919, -28806,
            -28801, -28916, -28923, -28916, -28807, -28807, -28919, -28914, -28803, -28807, -28918, -28914, -28918,
            -28808, -28918, -28913, -28917, -28802, -28917, -28801, -28918, -28917, -28924, -28806, -28923, -28924,
            -28918, -28808, -28913, -28808, -28918, -28917, -28923, -28914, -28806, -28915, -28913, -28806, -7029,
            -6917, -6920, -6916, -6927, -7025, -6917, -6916, -7029, -6918, -6919, -7029, -7029, -6928, -6916, -6917,
            -6914, -6927, -7025, -7032, -7028, -6919, -6916, -7028, -6927, -6914, -6917, -6917, -6920, -7032, -6913,
            -7030, -7025, -7030, -7027, -7032, -7030, -7027, -6920, -6914, -7032, -6920, -6927, -6919, -6914, -7028,
            -6928, -7030, -6917, -7028, -6918, -6915, -7028, -7028, -6917, -7025, -6919, -6919, -6916, -7025, -7030,
            -6919, -7025, -6928, 18972, 19052, 19055, 19051, 19046, 18968, 19052, 19051, 18972, 19053, 19054, 18972,
            18972, 19047, 19051, 19052, 19049, 19046, 18968, 18975, 18971, 19054, 19051, 18971, 19046, 19049, 19052,
            19052, 19055, 18975, 19048, 18973, 18972, 19053, 19047, 18968, 19053, 19046, 19050, 19047, 19053, 18973,
            19054, 18970, 18972, 18968, 18968, 19055, 19047, 19047, 19052, 18970, 18971, 19049, 18968, 19049, 18972,
            19047, 19053, 18972, 18970, 19047, 18971, 19054, 19046, 18972, 19046, 18973, 19049, 19049, 19054, 19050,
            19047, 19047, 18973, 18975, 18975, 18972, 18975, 19046, 18972, 19050, 19049, 19052, 19047, 18972, 18975,
            19047, 18971, 19051, 19051, 18968, 18975, 19055, 18970, 18970
    };

    /**
     * Unlike the text fields below, this one is final and is read as a JVM system property whose
     * 14-character name comes from slice 0–14; if that property is unset, System.getProperty
     * returns null and so does SEPARATOR.
     */
    public static final String SEPARATOR = System.getProperty(decryptString(0, 14, 4683));

    public static final int CORE_POOl_SIZE = 5;

    public static final int MAXIMUM_POOL_SIZE = 10;

    public static final long KEEP_ALIVE_TIME = 3;

    public static final int APPLICATION_TYPE = 127;

    /**
     * The fields from here on are public static but not final, so any code can reassign them after
     * loading; their first values decode from consecutive slices, e.g. slice 14–20 gives
     * NATIVE_DIR six characters and slice 20–23 gives OPTIMIZE_DIR three.
     */
    public static String NATIVE_DIR = decryptString(14, 20, -28017);

    public static String OPTIMIZE_DIR = decryptString(20, 23, -12420);

    public static String TEXT_KEY_HASH = decryptString(23, 27, 23007);

    public static String TEXT_NAME_SPACE = decryptString(27, 31, -31229);

    public static String TEXT_SERVER_DOMAIN_KEY = decryptString(31, 47, -5811);

    /**
     * A plain literal, not taken from the table.
     */
    public static String TEXT_SERVER_FLAG = "-1";

    /**
     * The four MPAY domain fields each decode a 96-character slice (47–143, 143–239, 239–335,
     * 335–431), each with its own key, so a wrong key garbles only that one value.
     */
    public static String TEXT_SERVER_MPAY_ADMIN_DOMAIN = decryptString(47, 143, -19664);

    public static String TEXT_SERVER_MPAY_ADMIN_TEST_DOMAIN = decryptString(143, 239, 3929);

    public static String TEXT_SERVER_MPAY_NATIONAL_DOMAIN = decryptString(239, 335, 276);

    public static String TEXT_SERVER_MPAY_OVERSEA_DOMAIN = decryptString(335, 431, -28868);

    /**
     * This slice, 431–495, is 64 characters, shorter than the other domain values; the next one,
     * 495–591, runs to the end of the table.
     */
    public static String TEXT_SERVER_NOAH_NATIONAL_DOMAIN = decryptString(431, 495, -6967);

    public static String TEXT_SERVER_NOAH_OVERSEA_DOMAIN = decryptString(495, 591, 19038);

    public static String TEXT_SERVER_REGION = "/api/config?project="; //默认联运配置地址参数

    /**
     * Appended as a number at the very end of PluginHandler.getUrlKey, so the value 2 ends that
     * query text with "2".
     */
    public static int TEXT_APP_MODE = 2; //默认游戏/应用配置地址参数

    /**
     * Rebuilds one string by XOR-ing each short in encryptedStrings[start, end) with key and
     * keeping the low 16 bits as a char; the result has end - start characters, is empty when they
     * are equal, and indices outside the table throw ArrayIndexOutOfBoundsException during class
     * initialization.
     */
    private static String decryptString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char)(encryptedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
