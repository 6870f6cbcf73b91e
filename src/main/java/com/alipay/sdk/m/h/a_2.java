/*
 * Builds a packet as one byte array by concatenating fixed-width header fields, a length-prefixed
 * payload, flags, a length-prefixed footer and a trailing checksum field. The encoding helpers
 * come from g.c. The result is wrapped in the g.a_2 byte holder this class extends.
 */
package com.alipay.sdk.m.h;

public class a_2 extends com.alipay.sdk.m.g.a_2 {
    public a_2(byte[] data) {
        super(data);
    }

    /**
     * Payload and footer must fill their own fields through a() before those fields are read.
     * Skipping that call would read unset length and data. The asserts check field widths only
     * when assertions are enabled.
     */
    public static a_2 a(String tag, long timestamp, b payload, short version, e footer) throws Exception {
        final byte[] VERSION_BYTES = com.alipay.sdk.m.g.c.a((byte) 1);
        assert VERSION_BYTES.length == 1;
        // The tag needs at least two characters, or charAt throws StringIndexOutOfBoundsException.
        final byte[] TAG_BYTES = com.alipay.sdk.m.g.c.a(tag.charAt(0), tag.charAt(1));
        assert TAG_BYTES.length == 2;
        final byte[] TIMESTAMP_BYTES = com.alipay.sdk.m.g.c.a(timestamp);
        assert TIMESTAMP_BYTES.length == 8;
        final byte[] PADDING_BYTES = com.alipay.sdk.m.g.c.b();
        assert PADDING_BYTES.length == 2;

        payload.a();
        final byte[] PACKET_TYPE_BYTES = com.alipay.sdk.m.g.c.a(payload.a);
        assert PACKET_TYPE_BYTES.length == 1;
        final byte[] PAYLOAD_LENGTH_BYTES = com.alipay.sdk.m.g.c.a(payload.b);
        assert PAYLOAD_LENGTH_BYTES.length == 1;
        final byte[] PAYLOAD_BYTES = payload.c.clone();
        // Masking with 0xff reads the length byte as unsigned. For example, a 200-byte payload has
        // length byte -56, which the mask turns back into 200.
        assert PAYLOAD_BYTES.length == (payload.b & 0xff);

        final byte[] VERSION_FLAG_BYTES = com.alipay.sdk.m.g.c.a(version);
        assert VERSION_FLAG_BYTES.length == 2;
        final byte[] RESERVED_FLAG_BYTES = com.alipay.sdk.m.g.c.b();
        assert RESERVED_FLAG_BYTES.length == 2;

        footer.a();
        final byte[] FOOTER_LENGTH_BYTES = com.alipay.sdk.m.g.c.a(footer.a);
        assert FOOTER_LENGTH_BYTES.length == 1;
        final byte[] FOOTER_BYTES = footer.b.clone();
        assert FOOTER_BYTES.length == (footer.a & 0xff);
        final byte[] CRC_BYTES = com.alipay.sdk.m.g.c.c();
        assert CRC_BYTES.length == 4;

        // The argument order fixes the layout. Under the asserted widths it is
        // 1+2+8+2+1+1+n+2+2+1+m+4 bytes, which is 24 bytes plus payload length n and footer length
        // m.
        return new a_2(com.alipay.sdk.m.g.c.a(VERSION_BYTES, TAG_BYTES, TIMESTAMP_BYTES, PADDING_BYTES, PACKET_TYPE_BYTES, PAYLOAD_LENGTH_BYTES, PAYLOAD_BYTES, VERSION_FLAG_BYTES, RESERVED_FLAG_BYTES, FOOTER_LENGTH_BYTES, FOOTER_BYTES, CRC_BYTES));
    }

    /**
     * Builds a packet with timestamp 0, an empty-string payload, version 0 and a default f footer.
     * Any exception during building yields null.
     */
    public static a_2 c() {
        String tag = $(0, 2, 4995);
        try {
            return a(tag, 0L, new c(""), (short) 0, new f());
        } catch (Exception e) {
            return null;
        }
    }

    private static short[] $ = new short[]{ 5062, 5083 };

    // XOR-decodes the given range of the table.
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }
}
