/*
 * Wraps a byte array and offers two string renderings of it through helpers in c. The array passed
 * in is stored by reference, so later changes by the caller are visible through a.
 */
package com.alipay.sdk.m.g;

public class a_2 {
    public static final byte b = 1;
    private static short[] $ = new short[]{ 3190, 3179 };
    /**
     * Decoded once at class load from the two-entry table.
     */
    public static String c_3 = $(0, 2, 3123);
    public final byte[] a;

    public a_2(byte[] data) {
        this.a = data;
    }

    public final String a() {
        return c.a(a);
    }

    public final String b() {
        return c.b(a);
    }

    // XOR-decodes the given range of the table.
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

}
