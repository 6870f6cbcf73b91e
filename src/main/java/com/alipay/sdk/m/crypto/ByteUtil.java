/*
 * The four bytes of an int, most significant first, as the device id packs its parts.
 */
package com.alipay.sdk.m.crypto;

public final class ByteUtil {
    public static byte[] toBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static byte[] intToBytes(int value) {
        return toBytes(value);
    }
}
