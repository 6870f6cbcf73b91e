/*
 * Implements RC4. initState runs key scheduling on a 256-entry permutation, and applyKeystream
 * runs the generation loop, XORing each keystream byte into the data. transformWithKey joins the
 * two with a fixed 256-char key rebuilt by decodeString. It creates a fresh state on every call,
 * so equal inputs give equal outputs and applying it twice restores the input.
 */
package com.alipay.sdk.m.crypto;

public class Rc4Cipher {

    private static short[] encoded = new short[]{853,886,841,867,880,828,835,835,861,845,818,848,817,822,862,861,817,837,874,876,880,892,879,840,894,870,828,865,867,884,834,874,823,878,817,846,833,840,845,828,844,818,883,880,837,839,870,849,874,862,817,871,871,823,869,861,848,887,848,854,870,873,879,837,879,854,846,865,861,870,880,892,829,822,840,852,838,851,873,819,874,838,843,829,849,845,872,819,893,817,877,817,841,853,842,873,849,862,842,866,817,853,833,842,881,886,854,817,880,835,893,875,819,893,846,822,835,820,841,838,878,851,882,893,818,877,837,880,872,837,870,869,871,847,852,820,855,883,843,849,865,849,851,892,817,864,887,838,864,893,876,892,869,819,845,864,821,837,852,880,893,870,855,864,832,867,877,871,838,832,881,842,878,845,820,873,872,862,834,849,894,862,855,855,829,864,873,842,828,872,838,832,820,851,848,850,843,841,894,820,884,854,862,870,854,823,871,893,887,875,873,854,860,843,843,821,867,876,885,878,846,864,848,871,893,832,845,892,894,884,842,837,833,887,894,842,828,854,841,835,878,886,894,893,849,819,844,878,870,873,883,877,818,861,842,847};

    /**
     * applyKeystream writes i and j back into the state, so one state can carry the keystream on
     * across several calls.
     */
    public static class Rc4State {
        public int[] sbox = new int[256];
        public int i;
        public int j;
    }

    public static byte[] transformWithKey(byte[] inputBytes) {
        byte[] cipherBytes = null;
        if (inputBytes != null) {
            // This slice spans the whole 256-element array. A null input skips everything and
            // returns null.
            Rc4State state = initState(decodeString(0,256,772));
            if (state != null) {
                return applyKeystream(inputBytes, state);
            }
        }
        return cipherBytes;
    }

    // RC4算法的状态初始化
    public static Rc4State initState(String key) {
        if (key != null) {
            Rc4State state = new Rc4State();
            int i;
            // The permutation starts as the identity before the key scrambles it.
            for (i = 0; i < 256; i++) {
                state.sbox[i] = i;
            }
            state.i = 0;
            state.j = 0;

            int keyIndex = 0;
            int j = 0;
            for (i = 0; i < 256; i++) {
                try {
                    // Adding a char and taking mod 256 keeps j within 0 to 255. For example, with
                    // j = 0, sbox[0] = 0 and char 65, j becomes 65. An empty key makes charAt
                    // throw, which returns null.
                    j = (j + state.sbox[i] + key.charAt(keyIndex)) % 256;
                    int temp = state.sbox[i];
                    state.sbox[i] = state.sbox[j];
                    state.sbox[j] = temp;
                    keyIndex++;
                    // The key index wraps around, so with a 256-char key each char is used exactly
                    // once.
                    keyIndex = keyIndex % key.length();
                } catch (Exception e) {
                    return null;
                }
            }

            return state;
        }
        return null;
    }


    public static byte[] applyKeystream(byte[] data, Rc4State state) {
        if (data != null && state != null) {
            int i = state.i, j = state.j;
            for (int k = 0; k < data.length; k++) {
                // i advances before use, so the first output byte swaps around sbox[1] rather than
                // sbox[0].
                i = (i + 1) % 256;
                j = (j + state.sbox[i]) % 256;
                int temp = state.sbox[i];
                state.sbox[i] = state.sbox[j];
                state.sbox[j] = temp;

                int idx = (state.sbox[i] + state.sbox[j]) % 256;
                // The data is changed in place, and the returned array is the same object that was
                // passed in.
                data[k] ^= state.sbox[idx];
            }
            state.i = i;
            state.j = j;
            return data;
        }
        return null;
    }

    private static String decodeString(int start,int end,int key) {
        char[] strChars = new char[end - start];
        for (int i = 0; i < (end - start); i++) {
            strChars[i] = (char) ((encoded[start + i] ^ key));
        }
        return new String(strChars);
    }
}
