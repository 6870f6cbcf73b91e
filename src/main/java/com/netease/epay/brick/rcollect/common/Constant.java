/*
 * Holds the status codes shared by SoLoader and NativeHandler: OK is zero and every failure is
 * negative, so callers test against OK. It also holds LOG_DIR.
 */
package com.netease.epay.brick.rcollect.common;

public class Constant {
    private static short[] ENCODED = {14397, 14438, 14461, 14463, 14448, 14433, 14438, 14461, 14460, 14455, 14433};

    // init native Library fail
    public static final int INIT_LIBRARY_FAILED = -3;

    // load native Library fail
    public static final int LOAD_LIBRARY_FAILED = -2;
    public static final int OK = 0;
    // context null
    public static final int CONTEXT_IS_NULL = -1;    public static String LOG_DIR = decode(0, 11, 14354);

    // XOR-decodes the range [start, end) of ENCODED with key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
