/*
 * Constant holder: a false flag plus four strings decoded once, when the class loads, from one
 * shared table.
 */
package com.alipay.sdk.m.g;

public final class b {
    public final static boolean a = false;
    private static short[] $ = new short[]{ 9128, 9124, 9126, 9189, 9130, 9127, 9122, 9147, 9130, 9138, 9189, 9130, 9125, 9135, 9145, 9124, 9122, 9135, 9189, 9130, 9147, 9122, 9135, 9132, 9134, 9125, 2373, 2386, 2395, 2386, 2390, 2372, 2386, 7770, 7768, 7763, 7768, 7759, 7772, 7753, 7762, 7759, 7794, 7763, 7761, 7748, 1163, 1243, 1153, 1165, 1162, 1163, 1153, 1173, 1243, 1236, 1245, 1241, 1238 };

    /**
     * The four strings use the ranges 0–26, 26–33, 33–46 and 46–59, each with its own key.
     * Together they cover the 59-entry table without overlap, so editing the table means adjusting
     * these bounds.
     */
    public static String b = $(0, 26, 9163);
    public static String c = $(26, 33, 2359);
    public static String d = $(33, 46, 7741);
    public static String e = $(46, 59, 1208);

    // XOR-decodes the given range of the table.
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }
}
