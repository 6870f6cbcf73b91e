/*
 * String-carrying payload. a() marks the packet type as 1, encodes the string with a charset whose
 * name is decoded from the table, and stores the byte count.
 */
package com.alipay.sdk.m.h;

public final class c extends b {
    public final String f;

    public c(String f) {
        super();
        this.f = f;
    }

    @Override
    public void a() throws Exception {
        a = 1;
        c = f.getBytes($(0, 5, 9337));
        // The length is narrowed to a byte, so 300 encoded bytes store 44.
        b = (byte) c.length;
    }
    private static short[] $ = new short[]{ 9260, 9261, 9279, 9300, 9281 };

    // XOR-decodes the given range of the table.
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }
}
