/*
 * Supplies the integer ext flag values 0 and 1 and the string constant EXT_TEST, which decode
 * assembles from the keys array when the interface is initialized.
 */
package com.netease.gl.glidentify.constant;

/**
 * Identify ext field
 */
public interface IdentifyExt {
    int EXT_TEST_FALSE = 0;
    int EXT_TEST_TRUE = 1;
    /**
     * Declared before EXT_TEST because interface fields initialize in text order and decode reads
     * this array.
     */
    public static final short[] keys = new short[]{-27157, -27151, -27146, -27161, -27151, -27146};
    static String EXT_TEST = decode(0, 6, -27262);

    private static String decode(int begin, int end, int key) {
        char[] result = new char[end - begin];
        for(int i = 0; i < end - begin; i++) {
            result[i] = (char) (keys[begin + i] ^ key);
        }
        return new String(result);
    }
}
