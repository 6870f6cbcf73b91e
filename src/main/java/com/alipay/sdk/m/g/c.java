/*
 * Byte encoding helpers of the packet framing in m.h: fixed-width big-endian fields, the zeroed
 * padding and checksum fields, concatenation of the fields into one packet, and the two text
 * renderings of a packet (hex and base64) that m.g.a_2 offers.
 */
package com.alipay.sdk.m.g;

import android.util.Base64;

import java.io.ByteArrayOutputStream;

public final class c {
    // Digits of the hex rendering.
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** A one-byte field. */
    public static byte[] a(byte value) {
        return new byte[]{value};
    }

    /** A two-byte field of two characters (the packet tag). */
    public static byte[] a(char first, char second) {
        return new byte[]{(byte) first, (byte) second};
    }

    /** An eight-byte big-endian field. */
    public static byte[] a(long value) {
        byte[] out = new byte[8];
        for (int i = 7; i >= 0; i--) {
            out[i] = (byte) value;
            value >>>= 8;
        }
        return out;
    }

    /** A two-byte big-endian field. */
    public static byte[] a(short value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    /** A two-byte field left at zero (padding and reserved flags). */
    public static byte[] b() {
        return new byte[2];
    }

    /** The four-byte checksum field, left at zero. */
    public static byte[] c() {
        return new byte[4];
    }

    /** The fields one after another. */
    public static byte[] a(byte[]... fields) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] field : fields) {
            out.write(field, 0, field.length);
        }
        return out.toByteArray();
    }

    /** Lower-case hex of the bytes. */
    public static String a(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = HEX[(data[i] >> 4) & 0xf];
            out[2 * i + 1] = HEX[data[i] & 0xf];
        }
        return new String(out);
    }

    /** Base64 of the bytes, on one line. */
    public static String b(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
