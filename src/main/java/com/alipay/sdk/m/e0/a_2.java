/*
 * Holds two shared constants: the int 300000 and a string that is built once, when the class
 * loads, by XOR-ing a one-entry table with a key.
 */
package com.alipay.sdk.m.e0;

public class a_2 {
    public final static int a = 300000; // (5 * 60 * 1000)
    private static short[] $ = new short[]{ 4876 };
    public static String b = $(0, 1, 4925);

    // XOR-decodes the given range of the table.
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }
}
