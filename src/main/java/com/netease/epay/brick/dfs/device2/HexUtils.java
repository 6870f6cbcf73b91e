/*
 * Bytes as hex text.
 */
package com.netease.epay.brick.dfs.device2;

public class HexUtils {
    /** Lower-case hex, two digits a byte; empty for null. */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
