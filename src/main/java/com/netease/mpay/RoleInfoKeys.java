/*
 * Holds fifteen public role-info key strings, each filled once at class load by the static block.
 * The block slices the shared short table into consecutive runs and XOR-decodes each run with its
 * own key. Callers only read the static fields. Nothing in this code writes them afterward, so
 * from the first use of the class they keep the decoded text.
 */
package com.netease.mpay;

public class RoleInfoKeys {

    public static String KEY_ROLE_ID;

    public static String KEY_ROLE_NICKNAME;

    public static String KEY_GANG_ID;

    public static String KEY_GANG_NAME;

    public static String KEY_MENPAI_ID;

    public static String KEY_MENPAI_NAME;

    public static String KEY_REGION_ID;

    public static String KEY_REGION_NAME;

    public static String KEY_HOST_ID;

    public static String KEY_HOST_NAME;

    public static String KEY_CAPABILITY;

    public static String KEY_ROLE_GRADE;

    public static String KEY_VIP;

    public static String KEY_ROLE_TYPE_ID;

    public static String KEY_ROLE_TYPE_NAME;

    /**
     * Each key owns one consecutive run of this table. The start and end pairs in the static block
     * tile it from index 0 up to 121 without gaps or overlaps. Resizing one run shifts every later
     * index and means updating all the pairs after it.
     */
    private static short[] encodedData = {-16635, -16633, -16618, -16633, -16636, -16625, -16630, -16625, -16622, -16609,
            29327,
            29321, 29318, 29327, 29367, 29313, 29324, 6629, 6627, 6636, 6629, 6621, 6636, 6627, 6639, 6631, -9851, -9854,
            -9826,
            -9831, -9806, -9852, -9847, 8273, 8278, 8266, 8269, 8294, 8279, 8280, 8276, 8284, 28049, 28057, 28050, 28044,
            28061,
            28053, 28067, 28053, 28056, 11133, 11125, 11134, 11104, 11121, 11129, 11087, 11134, 11121, 11133, 11125, -30149,
            -30164,
            -30162, -30176, -30170, -30169, -30186, -30176, -30163, -3539, -3526, -3528, -3530, -3536, -3535, -3584, -3535,
            -3522,
            -3534, -3526, -26906, -26893, -26912, -26907, -26908, -22684, -22663, -22662, -22669, -22711, -22657, -22670, 4999,
            4992,
            5002, 4994, 4999, 5000, 4996, 5004, 23929, 23924, 23933, 23912, 23890, 23908, 23913, -26458, -26453, -26462, -26441,
            -26483,
            -26436, -26445, -26433, -26441, 28534, 28521, 28528};

    static {
        // Runs once during class initialization, in this order. A start or end outside the table
        // would throw here, and the language then reports an initializer error, so every use of
        // the class fails.
        KEY_CAPABILITY = decode(0, 10, -16538);
        KEY_GANG_ID = decode(10, 17, 29416);
        KEY_GANG_NAME = decode(17, 26, 6530);
        KEY_HOST_ID = decode(26, 33, -9747);
        KEY_HOST_NAME = decode(33, 42, 8249);
        KEY_MENPAI_ID = decode(42, 51, 28156);
        KEY_MENPAI_NAME = decode(51, 62, 11024);
        KEY_REGION_ID = decode(62, 71, -30135);
        KEY_REGION_NAME = decode(71, 82, -3489);
        KEY_ROLE_GRADE = decode(82, 87, -27007);
        KEY_ROLE_ID = decode(87, 94, -22762);
        KEY_ROLE_NICKNAME = decode(94, 102, 5097);
        KEY_ROLE_TYPE_ID = decode(102, 109, 23821);
        KEY_ROLE_TYPE_NAME = decode(109, 118, -26414);
        KEY_VIP = decode(118, 121, 28416);
    }

    /**
     * Allocates end - start chars, with end exclusive. Each char is the table entry at start + i
     * XORed with key and narrowed to 16 bits. The result depends only on the range and key, so the
     * same arguments always give the same string.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedData[start + i] ^ key);
        }
        return new String(chars);
    }

}
