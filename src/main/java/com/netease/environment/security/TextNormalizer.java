/*
 * Normalizes text one character at a time with Unicode NFKC, and checks whether a string survives
 * a round trip through a charset. The two static helpers work independently. A shared decodeString
 * helper rebuilds the charset name, the log message prefix and the log tag from the encodedChars
 * table.
 */
package com.netease.environment.security;

import java.io.UnsupportedEncodingException;
import java.text.Normalizer;

public class TextNormalizer {

    /**
     * Each char is normalized on its own, and its NFKC form is kept only when it has the same
     * length as the input char. So a fullwidth letter becomes its one-char ASCII form, while a
     * char that expands to two or more chars is left as it was.
     */
    public static String normalizeText(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // Stays the original text if normalization throws, so the caller gets the input back
        // rather than a partial result.
        String result = text;
        try {
            char[] arr = text.toCharArray();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < arr.length; i++) {
                String sp = String.valueOf(arr[i]);
                String nPattern = Normalizer.normalize(sp, Normalizer.Form.NFKC);
                if (sp.length() == nPattern.length()) {
                    sb.append(nPattern);
                }
                else {
                    sb.append(sp);
                }
            }
            result = sb.toString();
        }
        catch (Exception e) {
            DebugLog.logInfo(logTag, decodeString(5, 25, 2048) + e.getMessage());
        }
        return result;
    }

    /**
     * Returns true only when encoding s to bytes and decoding them with the same charset gives an
     * equal string; s must not be null, since the NullPointerException is not caught.
     */
    public static boolean isValidEncoding(final String s) {
        final String charset = decodeString(0, 5, 1190);
        try {
            if (s.equals(new String(s.getBytes(charset), charset))) {
                return true;
            }
        }
        catch (UnsupportedEncodingException e) {
            return false;
        }
        return false;
    }

    private static short[] encodedChars = new short[] { 1267, 1266, 1248, 1163,
            1182, 2150, 2145, 2153, 2156, 2080, 2164, 2159, 2080, 2158,
            2159, 2162, 2157, 2145, 2156, 2153, 2170, 2149, 2080, 2106,
            2080, 7852};

    /**
     * XORs each entry of encodedChars from start (inclusive) to end (exclusive) with xorKey and
     * narrows it to a char; end below start makes the array allocation throw.
     */
    private static String decodeString(int start, int end, int xorKey) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedChars[start + i] ^ xorKey);
        }
        return new String(result);
    }

    /**
     * Declared after encodedChars, so the table is already filled when this initializer runs.
     */
    private static String logTag = decodeString(25, 26, 7872);

}
